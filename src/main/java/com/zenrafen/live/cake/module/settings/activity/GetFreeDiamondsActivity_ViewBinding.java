/*
 * ButterKnife binding for GetFreeDiamondsActivity: assigns the title bar and sends invite-button
 * clicks to click(View) through a debounced listener; unbind clears both and can run only once.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class GetFreeDiamondsActivity_ViewBinding implements Unbinder {
    private GetFreeDiamondsActivity target;
    private View inviteButton;

    public GetFreeDiamondsActivity_ViewBinding(GetFreeDiamondsActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        // Kept in a field so unbind can remove the listener that holds the activity.
        inviteButton = Utils.findRequiredView(source, R.id.btn_invite_code, "method 'click'");
        inviteButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
    }

    @Override
    public void unbind() {
        GetFreeDiamondsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        inviteButton.setOnClickListener(null);
        inviteButton = null;
    }
}
