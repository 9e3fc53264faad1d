/*
 * Shows a list dialog of watchers, each row with an avatar, a nickname and an optional level
 * badge. The caller picks the list type in showWatchers, which sets the data and shows the dialog.
 * updateWatchers then refreshes the rows only while the dialog is visible. Row taps are forwarded
 * to the LiveView: list type 1 opens a user dialog, and list type 2 opens either a banner or a
 * user dialog depending on the clickable flag. Taps on the current user's own row are ignored.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.model.bean.WatchersBean;
import com.zenrafen.live.cake.module.live.view.LiveView;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.util.List;

public class WatchersDialog {
    Context context;
    Dialog dialog;
    View contentView;
    ListView listView;
    MyAdapter adapter;
    ImageView closeButton;
    String currentUsername;
    LiveView liveView;
    boolean clickable = false;
    int listType;

    public WatchersDialog(Context context, LiveView liveView, String username, boolean clickable) {
        this.context = context;
        this.liveView = liveView;
        this.currentUsername = username;
        this.clickable = clickable;
        // Dialog is always null in a new instance, so the views and the dialog are built on every
        // construction.
        if (dialog == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_watchers, null);
            listView = contentView.findViewById(R.id.watchers_lv);
            closeButton = contentView.findViewById(R.id.watcher_layout_close_iv);

            adapter = new MyAdapter(context);
            listView.setAdapter(adapter);
            // The adapter is also the scroll listener, so it can pause image loading while the
            // list moves.
            listView.setOnScrollListener(adapter);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog = new Dialog(context, R.style.compar_dialog);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
        }
    }

    public void updateWatchers(List<WatchersBean> watchers) {
        // While the dialog is hidden the new list is dropped, and the caller must pass data again
        // through showWatchers.
        if (this.dialog.isShowing()) {
            this.adapter.setData(watchers);
        }

    }

    public void showWatchers(List<WatchersBean> watchers, int type) {
        // ListType is read by the adapter when it binds each row, so it must be set before setData
        // triggers the rebinding.
        this.listType = type;
        this.adapter.setData(watchers);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private class MyAdapter extends CommonAdapter<WatchersBean> implements AbsListView.OnScrollListener {

        UserDialog userDialog;

        public MyAdapter(Context context) {
            super(context, null, R.layout.item_watchers);
            this.userDialog = new UserDialog(context, currentUsername);
        }

        @Override
        public void convert(ViewHolder holder, final WatchersBean bean) {
            CircleImageView watcherIcon = holder.getView(R.id.watcher_icon);
            final ImageView frameBg = holder.getView(R.id.iv_frame_bg);
            TextView levelTv = holder.getView(R.id.tv_level);

            // The frame and the level text appear only when cnt is non-empty; both are set in each
            // branch because rows are recycled.
            if (TextUtils.isEmpty(bean.getCnt())) {
                frameBg.setVisibility(View.GONE);
                levelTv.setVisibility(View.GONE);
            } else {
                frameBg.setVisibility(View.VISIBLE);
                levelTv.setVisibility(View.VISIBLE);
                levelTv.setText(bean.getCnt());
            }


            ParamUtil.loadImage(bean.getIcon(), this.mContext, watcherIcon);
            holder.setText(R.id.watcher_username, bean.getNick_name());
            // In type 1, clickable picks mode 2 for showUserDialog and otherwise mode 0. In type
            // 2, clickable opens a banner with the username and nickname, and otherwise the user
            // dialog in mode 0.
            if (listType == 1) {
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String username = bean.getUsername();
                        // Comparing against the current username keeps a tap on one's own row from
                        // opening anything.
                        if (!currentUsername.equals(username)) {
                            if (clickable) {
                                liveView.showUserDialog(username, 2);
                            } else {
                                liveView.showUserDialog(username, 0);
                            }
                        }
                    }
                });
            } else if (listType == 2) {
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String username = bean.getUsername();
                        if (!currentUsername.equals(username)) {
                            if (clickable) {
                                liveView.showBanner(username,bean.getNick_name());
                            } else {
                                liveView.showUserDialog(username, 0);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Image loading is paused while the list scrolls.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Requests are resumed only once scrolling stops, so images for rows flung past
                // are not loaded midway.
                GlideApp.with((Context) this.mContext).resumeRequests();
            } else {
                GlideApp.with((Context) this.mContext).pauseRequests();
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    }

}
