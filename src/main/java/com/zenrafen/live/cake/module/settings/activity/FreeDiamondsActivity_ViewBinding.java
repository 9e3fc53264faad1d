/*
 * ButterKnife binding for FreeDiamondsActivity: assigns the title bar and two text views, and
 * routes the contacts, copy and share buttons to the activity's click(View), which tells them
 * apart by view id. The button views are kept in fields so unbind can remove their listeners.
 * DebouncingOnClickListener ignores further debounced clicks until the main thread's next posted
 * frame, so a double tap does not run an action twice.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class FreeDiamondsActivity_ViewBinding implements Unbinder {
    private FreeDiamondsActivity target;
    private View contactsButton;
    private View copyButton;
    private View shareButton;

    public FreeDiamondsActivity_ViewBinding(FreeDiamondsActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.title_my_code = Utils.findRequiredViewAsType(source, R.id.title_my_code, "field 'title_my_code'", TextView.class);
        target.tx_get_diamonds = Utils.findRequiredViewAsType(source, R.id.tx_get_diamonds, "field 'tx_get_diamonds'", TextView.class);
        // These ids must stay in step with the @OnClick list on click, since its switch only
        // handles these three.
        contactsButton = Utils.findRequiredView(source, R.id.btn_contacts, "method 'click'");
        contactsButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        copyButton = Utils.findRequiredView(source, R.id.btn_copy, "method 'click'");
        copyButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        shareButton = Utils.findRequiredView(source, R.id.btn_share, "method 'click'");
        shareButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
    }

    @Override
    public void unbind() {
        FreeDiamondsActivity target = this.target;
        // Unbinding works once; target is nulled here, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.title_my_code = null;
        target.tx_get_diamonds = null;

        // Removing the listeners drops the buttons' references to the activity through the
        // anonymous classes.
        contactsButton.setOnClickListener(null);
        contactsButton = null;
        copyButton.setOnClickListener(null);
        copyButton = null;
        shareButton.setOnClickListener(null);
        shareButton = null;
    }
}
