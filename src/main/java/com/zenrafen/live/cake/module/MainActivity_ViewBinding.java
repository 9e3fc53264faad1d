package com.zenrafen.live.cake.module;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.NoScrollViewPager;
import com.zenrafen.live.cake.ui.TabButton;

/**
 * Binds MainActivity's tab buttons, bottom bar, pager and badge to the views in source, and routes
 * tab clicks to tabChanged. unbind() releases all of it and may run only once.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * These are kept only so unbind() can detach the click listeners. The fields on target are
     * cleared separately.
     */
    private View viewbtn;
    private View viewbtn2;
    private View viewbtn3;
    private View viewbtn4;
    private View viewbtn5;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Binding fails here if tb_everyone is missing from the layout, rather than leaving a null
        // field.
        view = Utils.findRequiredView(source, R.id.tb_everyone, "field 'tbEveryone' and method 'tabChanged'");
        target.tbEveryone = Utils.castView(view, R.id.tb_everyone, "field 'tbEveryone'", TabButton.class);
        viewbtn = view;
        // All five tabs share tabChanged and pass in the clicked view, so tabChanged has to tell
        // the tabs apart by that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tabChanged(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tb_live, "field 'tbLive' and method 'tabChanged'");
        target.tbLive = Utils.castView(view, R.id.tb_live, "field 'tbLive'", TabButton.class);
        viewbtn2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tabChanged(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tb_message, "field 'tbMessage' and method 'tabChanged'");
        target.tbMessage = Utils.castView(view, R.id.tb_message, "field 'tbMessage'", TabButton.class);
        viewbtn3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tabChanged(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tb_settings, "field 'tbSettings' and method 'tabChanged'");
        target.tbSettings = Utils.castView(view, R.id.tb_settings, "field 'tbSettings'", TabButton.class);
        viewbtn4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tabChanged(p0);
            }
        });

        // The id is tb_video but the field is tvVideo. Both names appear here and must be renamed
        // together.
        view = Utils.findRequiredView(source, R.id.tb_video, "field 'tvVideo' and method 'tabChanged'");
        target.tvVideo = Utils.castView(view, R.id.tb_video, "field 'tvVideo'", TabButton.class);
        viewbtn5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tabChanged(p0);
            }
        });

        // These three views get no listener, so none of the viewbtn fields holds them.
        target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
        target.tvBadage = Utils.findRequiredViewAsType(source, R.id.tv_badge, "field 'tvBadage'", TextView.class);
    }

    @Override
    public void unbind() {
        MainActivity t = target;
        // A second unbind() throws here. Because target is nulled just below, any later call
        // reaches this check.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        t.tbEveryone = null;
        t.tbLive = null;
        t.tbMessage = null;
        t.tbSettings = null;
        t.tvVideo = null;
        t.bottom = null;
        t.viewPager = null;
        t.tvBadage = null;

        // Removing the listeners stops the views from referencing target after unbinding.
        viewbtn.setOnClickListener(null);
        viewbtn = null;
        viewbtn2.setOnClickListener(null);
        viewbtn2 = null;
        viewbtn3.setOnClickListener(null);
        viewbtn3 = null;
        viewbtn4.setOnClickListener(null);
        viewbtn4 = null;
        viewbtn5.setOnClickListener(null);
        viewbtn5 = null;
    }
}
