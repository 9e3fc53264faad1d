package com.zenrafen.live.cake.module.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

/**
 * Binds ContactsActivity's views from source. The two selection rows and the finish button all
 * route clicks to click(View).
 */
public class ContactsActivity_ViewBinding implements Unbinder {
    private ContactsActivity target;

    private View viewbtn;
    private View viewbtn2;
    private View viewbtn3;

    public ContactsActivity_ViewBinding(final ContactsActivity target, View source) {
        this.target = target;

        View view;
        // Binding fails here if the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.rl_select_all, "field 'rl_select_all' and method 'click'");
        target.rl_select_all = Utils.castView(view, R.id.rl_select_all, "field 'rl_select_all'", RelativeLayout.class);
        viewbtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // click switches on the view id, which lets all three listeners share it.
                target.click(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_select_none, "field 'rl_select_none' and method 'click'");
        target.rl_select_none = Utils.castView(view, R.id.rl_select_none, "field 'rl_select_none'", RelativeLayout.class);
        viewbtn2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });

        // The icons, list and title bar get no listener, so only three views are stored for
        // unbinding.
        target.icon_select_all = Utils.findRequiredViewAsType(source, R.id.icon_select_all, "field 'icon_select_all'", ImageView.class);

        target.icon_select_none = Utils.findRequiredViewAsType(source, R.id.icon_select_none, "field 'icon_select_none'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.but_finish, "field 'but_finish' and method 'click'");
        target.but_finish = Utils.castView(view, R.id.but_finish, "field 'but_finish'", Button.class);
        viewbtn3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });

        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        ContactsActivity t = target;
        // A second unbind() throws here. Because target is cleared just below, any later call
        // reaches this check.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        t.rl_select_all = null;
        t.rl_select_none = null;
        t.icon_select_all = null;
        t.icon_select_none = null;
        t.but_finish = null;
        t.lv = null;
        t.titleBar = null;

        // Detaching the listeners drops the references from the views back to target.
        viewbtn.setOnClickListener(null);
        viewbtn = null;
        viewbtn2.setOnClickListener(null);
        viewbtn2 = null;
        viewbtn3.setOnClickListener(null);
        viewbtn3 = null;
    }
}
