/*
 * Shows the watchers list in a dialog driven by a DialogView, reusing the same layouts as the
 * live-room watcher list. Each call to updateWatchers replaces the rows and shows the dialog if it
 * is hidden. Rows show an avatar, a nickname and an optional level badge. Tapping any row asks the
 * DialogView to open that user's dialog.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.model.bean.WatchersBean;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.view.DialogView;

import java.util.List;

public class WatchersGroupDialog {
    Context context;
    Dialog dialog;
    View contentView;
    ListView listView;
    MyAdapter adapter;
    ImageView closeButton;
    String currentUsername;
    DialogView dialogView;
    boolean iconEnabled = false;


    public WatchersGroupDialog(Context context, DialogView dialogView, String username) {
        this.context = context;
        this.dialogView = dialogView;
        this.currentUsername = username;
        // Dialog is always null in a new instance, so the layout, adapter and dialog are built on
        // every construction.
        if (dialog == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_watchers, null);
            listView = contentView.findViewById(R.id.watchers_lv);
            closeButton = contentView.findViewById(R.id.watcher_layout_close_iv);

            adapter = new MyAdapter(context);
            listView.setAdapter(adapter);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon only dismisses the dialog, so a later updateWatchers can show
                    // it again with fresh data.
                    dialog.dismiss();
                }
            });
            dialog = new Dialog(context, R.style.compar_dialog);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
        }

    }

    /**
     * Unlike the live-room list, data is set whether or not the dialog is visible, and the dialog
     * is opened if it is hidden.
     */
    public void updateWatchers(List<WatchersBean> watchers) {
        this.adapter.setData(watchers);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    private class MyAdapter extends CommonAdapter<WatchersBean> {
        public MyAdapter(Context context) {
            super(context, null, R.layout.item_watchers);
        }

        @Override
        public void convert(ViewHolder holder, final WatchersBean bean) {
            CircleImageView watcherIcon = holder.getView(R.id.watcher_icon);
            final ImageView frameBg = holder.getView(R.id.iv_frame_bg);
            TextView levelTv = holder.getView(R.id.tv_level);

            // Both views are set in each branch because recycled rows may still carry a badge from
            // an earlier watcher.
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
            // Every row gets a listener, including the current user's own row, since no username
            // check is made.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String username = bean.getUsername();
                    dialogView.showUserDialog(username);
                }
            });

        }
    }
}
