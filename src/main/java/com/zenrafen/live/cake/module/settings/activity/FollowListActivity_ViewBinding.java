/*
 * ButterKnife binding for FollowListActivity: the constructor looks up the six annotated views in
 * the inflated layout and assigns them to the activity's package-private fields, and unbind clears
 * them again. findRequiredViewAsType throws when an id is missing or the view has another class,
 * so the layout must keep these ids and types.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

public class FollowListActivity_ViewBinding implements Unbinder {
    private FollowListActivity target;

    public FollowListActivity_ViewBinding(FollowListActivity target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", SmartRefreshLayout.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
        target.searchContainer = Utils.findRequiredViewAsType(source, R.id.search_container, "field 'searchContainer'", FrameLayout.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
        target.tvNoMatch = Utils.findRequiredViewAsType(source, R.id.tv_no_match, "field 'tvNoMatch'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        FollowListActivity target = this.target;
        // Unbinding works once; target is nulled here, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.lv = null;
        target.searchContainer = null;
        target.searchView = null;
        target.tvNoMatch = null;
        target.titleBar = null;
    }
}
