package com.zenrafen.live.cake.module.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.ProgressWebView;

/**
 * Binds the web view and routes btn_back clicks to onclick(), which closes the activity.
 */
public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    private View viewbtn;

    public WebActivity_ViewBinding(final WebActivity target, View source) {
        this.target = target;

        View view;
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);

        // btn_back has a listener but no field, so viewbtn exists only for unbind().
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onclick'");
        viewbtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick();
            }
        });
    }

    @Override
    public void unbind() {
        WebActivity t = target;
        // A second unbind() throws here, because target is nulled just below.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        t.webView = null;

        viewbtn.setOnClickListener(null);
        viewbtn = null;
    }
}
