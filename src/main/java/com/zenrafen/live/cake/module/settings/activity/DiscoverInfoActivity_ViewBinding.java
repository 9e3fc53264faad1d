/*
 * Connects the views of DiscoverInfoActivity's layout to its fields and its click handler, and
 * later undoes that. The constructor looks up each id in the given root view; a missing id or a
 * view of the wrong type makes the ButterKnife lookup throw, so the layout must contain all of
 * them. Eight clickable views are also kept in private fields and given listeners that all forward
 * to onViewClicked, which then switches on the view id. unbind clears the activity's fields and
 * those listeners, and it can run only once.
 */
package com.zenrafen.live.cake.module.settings.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class DiscoverInfoActivity_ViewBinding implements Unbinder {
	/**
	 * Set in the constructor and cleared first in unbind, which uses it to detect a second call.
	 */
	private DiscoverInfoActivity target;

	/**
	 * These references exist only so unbind can detach the click listeners from the same views.
	 */
	private View viewBack;
	private View viewFollow;
	private View viewMessage6;
	private View viewMore;
	private View viewShowFollows;
	private View viewUnFollow;
	private View viewVideo6;
	private View viewShowFans;

	public DiscoverInfoActivity_ViewBinding(final DiscoverInfoActivity target, View source) {
		this.target = target;

		View view;
		// Required lookups by id; the quoted text only names the field in the error thrown when
		// the id is missing or has the wrong type.
		target.onlineView = Utils.findRequiredViewAsType(source, R.id.onlineView, "field 'onlineView'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
		target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
		viewBack = view;
		// The debouncing listener ignores further clicks on views using it until a posted reset
		// runs, so a quick double tap reaches onViewClicked once; the tapped view is passed on and
		// its id picks the branch.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
		target.ivOnline = Utils.findRequiredViewAsType(source, R.id.iv_online, "field 'ivOnline'", ImageView.class);
		target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
		target.ivCountry = Utils.findRequiredViewAsType(source, R.id.iv_country, "field 'ivCountry'", ImageView.class);
		// Same pattern as iv_back: look up, cast to the field's type, remember for unbind, and
		// route clicks to onViewClicked.
		view = Utils.findRequiredView(source, R.id.iv_unfollow, "field 'ivUnFollow' and method 'onViewClicked'");
		target.ivUnFollow = Utils.castView(view, R.id.iv_unfollow, "field 'ivUnFollow'", ImageView.class);
		viewUnFollow = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_follow, "field 'ivFollow' and method 'onViewClicked'");
		target.ivFollow = Utils.castView(view, R.id.iv_follow, "field 'ivFollow'", ImageView.class);
		viewFollow = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_message6, "field 'ivMessage6' and method 'onViewClicked'");
		target.ivMessage6 = Utils.castView(view, R.id.iv_message6, "field 'ivMessage6'", ImageView.class);
		viewMessage6 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_video6, "field 'ivVideo6' and method 'onViewClicked'");
		target.ivVideo6 = Utils.castView(view, R.id.iv_video6, "field 'ivVideo6'", ImageView.class);
		viewVideo6 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.linearIv = Utils.findRequiredViewAsType(source, R.id.linear_iv, "field 'linearIv'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onViewClicked'");
		target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
		viewMore = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
		target.tvDiamonds = Utils.findRequiredViewAsType(source, R.id.tv_diamonds, "field 'tvDiamonds'", TextView.class);
		target.tvSent = Utils.findRequiredViewAsType(source, R.id.tv_sent, "field 'tvSent'", TextView.class);
		target.tvFollows = Utils.findRequiredViewAsType(source, R.id.tv_follows, "field 'tvFollows'", TextView.class);
		view = Utils.findRequiredView(source, R.id.show_follows, "field 'showFollows' and method 'onViewClicked'");
		target.showFollows = Utils.castView(view, R.id.show_follows, "field 'showFollows'", LinearLayout.class);
		viewShowFollows = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
		view = Utils.findRequiredView(source, R.id.show_fans, "field 'showFans' and method 'onViewClicked'");
		target.showFans = Utils.castView(view, R.id.show_fans, "field 'showFans'", LinearLayout.class);
		viewShowFans = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
		target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", RelativeLayout.class);
		target.tvOnline = Utils.findRequiredViewAsType(source, R.id.tv_online, "field 'tvOnline'", TextView.class);
	}

	@Override
	public void unbind() {
		DiscoverInfoActivity target = this.target;
		// Nulling target before the rest of the work makes a second unbind throw instead of
		// clearing everything again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// After these assignments the activity holds no references to the layout's views.
		target.onlineView = null;
		target.ivBack = null;
		target.tvName = null;
		target.ivOnline = null;
		target.ivSex = null;
		target.ivCountry = null;
		target.ivUnFollow = null;
		target.ivFollow = null;
		target.ivMessage6 = null;
		target.ivVideo6 = null;
		target.linearIv = null;
		target.ivMore = null;
		target.top = null;
		target.tvDiamonds = null;
		target.tvSent = null;
		target.tvFollows = null;
		target.showFollows = null;
		target.tvFans = null;
		target.showFans = null;
		target.container = null;
		target.bottom = null;
		target.tvOnline = null;

		// Listeners are removed through the saved views, because target's fields are already null
		// at this point.
		viewBack.setOnClickListener(null);
		viewBack = null;
		viewUnFollow.setOnClickListener(null);
		viewUnFollow = null;
		viewFollow.setOnClickListener(null);
		viewFollow = null;
		viewMessage6.setOnClickListener(null);
		viewMessage6 = null;
		viewVideo6.setOnClickListener(null);
		viewVideo6 = null;
		viewMore.setOnClickListener(null);
		viewMore = null;
		viewShowFollows.setOnClickListener(null);
		viewShowFollows = null;
		viewShowFans.setOnClickListener(null);
		viewShowFans = null;

	}
}
