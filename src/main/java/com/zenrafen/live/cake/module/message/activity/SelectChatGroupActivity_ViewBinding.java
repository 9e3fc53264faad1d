/*
 * Connects the views of SelectChatGroupActivity to its fields and sends clicks on the clear-all
 * text to its clearAll method. unbind undoes both.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class SelectChatGroupActivity_ViewBinding implements Unbinder {
    private SelectChatGroupActivity target;

    /**
     * Kept so unbind can remove the click listener.
     */
    private View viewClearAll;

    public SelectChatGroupActivity_ViewBinding(final SelectChatGroupActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type. The quoted text
        // names the field in that error.
        target.titleBar = Utils.findRequiredViewAsType(source,R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.RvChoose = Utils.findRequiredViewAsType(source,R.id.RvChoose, "field 'RvChoose'", RecyclerView.class);
        target.layout = Utils.findRequiredViewAsType(source,R.id.layout, "field 'layout'", SmartRefreshLayout.class);
        target.RvSelected = Utils.findRequiredViewAsType(source,R.id.RvSelected, "field 'RvSelected'", RecyclerView.class);
        target.tvSelectedNum = Utils.findRequiredViewAsType(source,R.id.tvSelectedNum, "field 'tvSelectedNum'", TextView.class);
        view = Utils.findRequiredView(source,R.id.tvClearAll, "field 'tvClearAll' and method 'clearAll'");
        target.tvClearAll = Utils.castView(view,R.id.tvClearAll, "field 'tvClearAll'", TextView.class);
        viewClearAll = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so one tap runs clearAll once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearAll(v);
            }
        });
        target.searchView = Utils.findRequiredViewAsType(source,R.id.searchView, "field 'searchView'", SearchView.class);
        target.searchContainer = Utils.findRequiredViewAsType(source,R.id.searchContainer, "field 'searchContainer'", FrameLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source,R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.tx_hint = Utils.findRequiredViewAsType(source,R.id.tx_hint, "field 'tx_hint'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectChatGroupActivity target = this.target;
        // A second unbind call throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding views after unbinding.
        target.titleBar = null;
        target.RvChoose = null;
        target.layout = null;
        target.RvSelected = null;
        target.tvSelectedNum = null;
        target.tvClearAll = null;
        target.searchView = null;
        target.searchContainer = null;
        target.tabLayout = null;
        target.tx_hint = null;

        viewClearAll.setOnClickListener(null);
        viewClearAll = null;


    }
}
