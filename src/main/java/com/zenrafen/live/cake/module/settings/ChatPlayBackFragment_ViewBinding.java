/*
 * Binds the fragment's annotated view fields to views found in the inflated layout. It also wires
 * the gift and heart buttons to showGifts and sendHeart through debouncing click listeners.
 * Butterknife's findRequired calls throw when an id is missing from the layout. unbind sets the
 * fields back to null and detaches both click listeners.
 */
package com.zenrafen.live.cake.module.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.GiftView.RewardLayout;
import com.zenrafen.live.cake.ui.rongmsg.RyChatListView;

public class ChatPlayBackFragment_ViewBinding implements Unbinder {
    private ChatPlayBackFragment target;

    /**
     * Kept so that unbind can remove the click listeners it set.
     */
    private View giftView;
    private View heartView;

    public ChatPlayBackFragment_ViewBinding(final ChatPlayBackFragment target, View view) {
        this.target = target;

        target.ivEmoji = Utils.findRequiredViewAsType(view, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
        // The iv_gift view is looked up once and serves both as the ivGift field and as the click
        // target.
        giftView = Utils.findRequiredView(view, R.id.iv_gift, "field 'ivGift' and method 'showGifts'");
        target.ivGift = Utils.castView(giftView, R.id.iv_gift, "field 'ivGift'", ImageView.class);
        giftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showGifts();
            }
        });
        target.chatToolsContainer = Utils.findRequiredViewAsType(view, R.id.chat_tools_container, "field 'chatToolsContainer'", LinearLayout.class);
        target.rcListView = Utils.findRequiredViewAsType(view, R.id.rc_list_view, "field 'rcListView'", RyChatListView.class);
        target.bottomBar = Utils.findRequiredViewAsType(view, R.id.bottom_bar, "field 'bottomBar'", LinearLayout.class);
        target.rootLinear = Utils.findRequiredViewAsType(view, R.id.root_linear, "field 'rootLinear'", LinearLayout.class);
        target.rewardLayout = Utils.findRequiredViewAsType(view, R.id.reward_layout, "field 'rewardLayout'", RewardLayout.class);
        // The heart view has no field; it is kept only to carry the sendHeart click.
        heartView = Utils.findRequiredView(view, R.id.iv_heart, "method 'sendHeart'");
        this.heartView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sendHeart();
            }
        });
    }

    @Override
    public void unbind() {
        ChatPlayBackFragment target = this.target;
        // A second unbind throws, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivEmoji = null;
        target.ivGift = null;
        target.chatToolsContainer = null;
        target.rcListView = null;
        target.bottomBar = null;
        target.rootLinear = null;
        target.rewardLayout = null;

        giftView.setOnClickListener(null);
        giftView = null;
        heartView.setOnClickListener(null);
        heartView = null;
    }
}
