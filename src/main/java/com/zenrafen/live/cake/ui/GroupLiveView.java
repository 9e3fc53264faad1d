/*
 * Lays out live video for up to five participants in a grid of slots, and keeps each slot's
 * surface, nickname and tap handler matched to the latest participant list. setUsers is the public
 * entry point. It snapshots the old list, puts the role-1 user first, works out a mode from the
 * count, and lets setMode inflate a matching layout only when the mode changes. dispatchUserDiff
 * then compares the old and new lists with DiffUtil and sends each update to bindItem for one slot
 * or to refreshItems for all slots. These methods share users, previousUsers, itemViews and
 * hasHost, and setUsers updates them in that order.
 */
package com.zenrafen.live.cake.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.module.message.bean.GroupLiveUser;
import com.zenrafen.live.cake.utils.KeyboardUtils;
import com.zenrafen.live.cake.utils.Mlog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one GroupLiveItem slot per participant, up to five, and picks its layout from the
 * participant count.
 * Slot 0 holds the user whose role is 1. When there is no such user, slot 0 is left empty and
 * everyone shifts one slot to the right.
 */
public class GroupLiveView extends FrameLayout {
    private Context context;

    /**
     * Current participants, host first when there is one; addAll stores the caller's user objects,
     * so status changes made here are visible to the caller too.
     */
    private List<GroupLiveUser> users = new ArrayList<>();
    /**
     * Clones of users taken at the start of each setUsers call; they form the old side of the
     * diff.
     */
    private List<GroupLiveUser> previousUsers = new ArrayList<>();
    /**
     * Slot views in slot order for the current mode; index 0 is the host slot.
     */
    private List<GroupLiveItem> itemViews = new ArrayList<>();
    /**
     * True when the latest setUsers list held a role-1 user; it decides whether list index i maps
     * to slot i or to slot i + 1.
     */
    private boolean hasHost = false;
    GroupLiveItem item1, item2, item3, item4, item5;

    View itemsLayout;
    private onGroupLiveItemClickListener clickListener;
    /**
     * Starts at -1, which no computed mode can equal (the smallest is 1), so the first setUsers
     * call always inflates a layout.
     */
    private int mode = -1;

    public GroupLiveView(Context context) {
        this(context, null);
    }

    public GroupLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the soft keyboard is showing, a touch only hides it and is consumed, so no slot
        // receives that tap; the cast requires this view to sit in an Activity context.
        if (KeyboardUtils.isSoftInputVisible((Activity) getContext())) {
            KeyboardUtils.hideSoftInput(this);
            return true;
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Slot views are rebuilt only when the mode changes; the same mode keeps the current views and
     * their attached surfaces. Modes 1 to 3 inflate that many slots, and modes 4 and up share the
     * five-slot layout; users past its last slot are not shown.
     */
    private void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
        } else {
            return;
        }
        // The old slot views and their tap listeners go away with the layout; any surface still
        // inside them is detached later, by bindItem or refreshItems, before it is reused.
        itemViews.clear();
        this.removeAllViews();
        if (mode == 1) {
            itemsLayout = LayoutInflater.from(context).inflate(R.layout.group_live_1, this, true);
            itemViews.add((GroupLiveItem) itemsLayout.findViewById(R.id.item1));
            item1 = itemsLayout.findViewById(R.id.item1);
        } else if (mode == 2) {
            itemsLayout = LayoutInflater.from(context).inflate(R.layout.group_live_2, this, true);
            itemViews.add((GroupLiveItem) itemsLayout.findViewById(R.id.item1));
            item1 = itemsLayout.findViewById(R.id.item1);

            itemViews.add((GroupLiveItem) itemsLayout.findViewById(R.id.item2));
            item2 = itemsLayout.findViewById(R.id.item2);


        } else if (mode == 3) {
            itemsLayout = LayoutInflater.from(context).inflate(R.layout.group_live_3, this, true);
            itemViews.add((GroupLiveItem) itemsLayout.findViewById(R.id.item1));
            item1 = itemsLayout.findViewById(R.id.item1);
            itemViews.add((GroupLiveItem) itemsLayout.findViewById(R.id.item2));
            item2 = itemsLayout.findViewById(R.id.item2);
            itemViews.add((GroupLiveItem) itemsLayout.findViewById(R.id.item3));
            item3 = itemsLayout.findViewById(R.id.item3);
        } else if (mode >= 4) {
            itemsLayout = LayoutInflater.from(context).inflate(R.layout.group_live_5, this, true);
            itemViews.add((GroupLiveItem) itemsLayout.findViewById(R.id.item1));
            item1 = itemsLayout.findViewById(R.id.item1);
            itemViews.add((GroupLiveItem) itemsLayout.findViewById(R.id.item2));
            item2 = itemsLayout.findViewById(R.id.item2);
            itemViews.add((GroupLiveItem) itemsLayout.findViewById(R.id.item3));
            item3 = itemsLayout.findViewById(R.id.item3);
            itemViews.add((GroupLiveItem) itemsLayout.findViewById(R.id.item4));
            item4 = itemsLayout.findViewById(R.id.item4);
            itemViews.add((GroupLiveItem) itemsLayout.findViewById(R.id.item5));
            item5 = itemsLayout.findViewById(R.id.item5);
        }

    }

    public void setUsers(List<GroupLiveUser> users) {
        // The snapshot must be taken before this.users is cleared, otherwise the diff would have
        // no old list to compare against.
        previousUsers.clear();
        for (int i = 0; i < this.users.size(); i++) {
            previousUsers.add(this.users.get(i).clone());
        }

        this.users.clear();
        this.users.addAll(users);
        hasHost = false;
        int hostPosition = 0;
        // Every incoming user is reset to surface status 3; if several users have role 1, the last
        // one found becomes the host.
        for (int i = 0; i < this.users.size(); i++) {
            this.users.get(i).setSurfaceStatus(3);
            if (this.users.get(i).getRole() == 1) {
                hasHost = true;
                hostPosition = i;
            }
        }

        // With a host the mode equals the user count; without one it is one more, to keep slot 0
        // empty. Example: three users with no role-1 user give mode 4, so the five-slot layout is
        // used and the users fill slots 1 to 3.
        if (hasHost) {
            GroupLiveUser host = this.users.get(hostPosition);
            this.users.remove(host);
            this.users.add(0, host);
            Mlog.log("有主播----------：" + host.getNickname() + "  模式" + users.size());
            setMode(this.users.size());
        } else {
            Mlog.log("无主播----------  模式" + users.size());
            setMode(this.users.size() + 1);
        }
        // Runs after setMode so the diff binds users into the slot views of the current layout.
        dispatchUserDiff();
    }

    /**
     * Users are matched by agoraId, and their contents are equal when both username and surface
     * status match. Any insertion or removal redraws every slot because positions after it shift.
     * A change rebinds only its own positions, and a move redraws every slot.
     */
    private void dispatchUserDiff() {
        // Every new user carries status 3, so an old copy whose status a tap changed to 2 compares
        // unequal, and that position is rebound through onChanged.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return previousUsers.size();
            }

            @Override
            public int getNewListSize() {
                return users.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Mlog.log(previousUsers.get(oldItemPosition).getAgoraId() + "==" + users.get(newItemPosition).getAgoraId());
                return previousUsers.get(oldItemPosition).getAgoraId() == users.get(newItemPosition).getAgoraId();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Mlog.log("username=" + previousUsers.get(oldItemPosition).getUsername() + "==" + users.get(newItemPosition).getUsername());
                Mlog.log("SurfaceStatus=" + previousUsers.get(oldItemPosition).getSurfaceStatus() + "==" + users.get(newItemPosition).getSurfaceStatus());
                return previousUsers.get(oldItemPosition).getUsername().equals(users.get(newItemPosition).getUsername()) && previousUsers.get(oldItemPosition).getSurfaceStatus() == users.get(newItemPosition).getSurfaceStatus();
            }
        }).dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                Mlog.log("Position:" + position + "    count:" + count);
                refreshItems();
            }

            @Override
            public void onRemoved(int position, int count) {
                Mlog.log("Position:" + position + "    count:" + count);
                refreshItems();
            }

            @Override
            public void onMoved(int position, int count) {
                Mlog.log("Position:" + position + "    count:" + count);
                refreshItems();
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                Mlog.log("Position:" + position + "    count:" + count);
                for (int i = 0; i < count; i++) {
                    // Consecutive positions are rebound one at a time; for example, position 1
                    // with count 2 rebinds list entries 1 and 2.
                    bindItem(position + i);
                }
            }
        });
    }

    /**
     * Puts one user's surface and nickname into that user's slot and wires the tap; positions past
     * the last slot are skipped.
     */
    private void bindItem(int position) {
        GroupLiveUser user = users.get(position);
        // Without a host the first slot stays empty, so users shift by one
        int index = hasHost ? position : position + 1;
        if (index >= itemViews.size()) {
            return;
        }
        itemViews.get(index).frame.removeAllViews();
        // A view can have only one parent, so the surface is detached from whichever slot held it
        // before it is added here.
        ViewGroup surfaceParent = ((ViewGroup) user.getSurfaceView().getParent());
        if (surfaceParent != null) {
            surfaceParent.removeView(user.getSurfaceView());
        }
        itemViews.get(index).tvNickname.setText(user.getNickname());
        itemViews.get(index).frame.addView(user.getSurfaceView());
        // A tap marks the user with surface status 2 and then notifies the listener; with no
        // listener set, the tap does nothing and the status stays as it was.
        itemViews.get(index).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    user.setSurfaceStatus(2);
                    clickListener.onItemClick(user);
                }
            }
        });
    }

    /**
     * Rebinds every user that has a slot to it, in list order.
     */
    private void refreshItems() {

        for (int i = 0; i < users.size(); i++) {
            GroupLiveUser user = users.get(i);
            int position = hasHost ? i : i + 1;
            // Positions only grow with i, so once one is past the last slot every later user would
            // be too, and the loop ends.
            if (position >= itemViews.size()) {
                return;
            }
            // Without a host, slot 0 is cleared on the first pass so it never shows a leftover
            // surface, name or tap handler.
            if (!hasHost && i == 0) {
                itemViews.get(i).tvNickname.setText("");
                itemViews.get(i).frame.removeAllViews();
                itemViews.get(i).setOnClickListener(null);
            }
            itemViews.get(position).frame.removeAllViews();
            ViewGroup surfaceParent = ((ViewGroup) user.getSurfaceView().getParent());
            if (surfaceParent != null) {
                surfaceParent.removeView(user.getSurfaceView());
            }
            itemViews.get(position).tvNickname.setText(user.getNickname());
            itemViews.get(position).frame.addView(user.getSurfaceView());

            itemViews.get(position).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        user.setSurfaceStatus(2);
                        clickListener.onItemClick(user);
                    }
                }
            });
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns slot taps off.
     */
    public void setonGroupLiveItemClickListener(onGroupLiveItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface onGroupLiveItemClickListener {
        void onItemClick(GroupLiveUser user);
    }

}
