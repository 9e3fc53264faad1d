/*
 * Binds a gift-ranking list with two row layouts: rows whose bean type is 1 use item_group_male,
 * and all other rows use item_group_top3. Each row shows an avatar, a nickname and a "Gifted N"
 * count. Each row's follow area toggles following through CommonPresenter: it reads the bean's
 * iffollow flag at click time, and only when the server reply has a body does it write the new
 * flag and the check icon back. Tapping another user's row stores its adapter position in
 * selectedPosition and opens a UserDialog, and setFollowStatus later uses that stored position to
 * patch the bean and redraw the list.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.UserDialog;
import com.zenrafen.live.cake.module.message.bean.GroupGiftRankingBean;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.view.CommonView;

import retrofit2.Response;

/**
 * convert casts every item to GroupGiftRankingBean.ListBean, so any other item class handed to
 * this adapter throws ClassCastException during binding.
 */
public class GroupGiftersAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Chooses the text branch for type 1 rows in bindItem. It starts at 0 and nothing in this
     * class assigns it, and values 0 and 1 produce the same output.
     */
    int mode;
    Context context;
    /**
     * One presenter serves every follow and unfollow click across all rows.
     */
    private CommonPresenter presenter;
    /**
     * Adapter position of the last tapped row belonging to another user. It stays -1 until such a
     * tap, and setFollowStatus reads it.
     */
    int selectedPosition = -1;
    String username;
    private CommonView commonView;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The library calls convert for each row it binds; all view work is done in bindItem.
        GroupGiftRankingBean.ListBean bean = (GroupGiftRankingBean.ListBean) item;
        bindItem(helper, bean);
    }

    public GroupGiftersAdapter(Context context, String username, CommonView commonView) {
        // Starts without a data list; items are supplied later through the library's data methods.
        super(null);
        this.context = context;
        presenter = new CommonPresenter();
        this.username = username;
        this.commonView = commonView;

        // Item view type 1 inflates the male row layout and type 0 the top-3 layout. bindItem
        // branches on getType() and looks up ids from only one layout per branch, so a bean's type
        // must match the layout the library inflated for it.
        addItemType(1, R.layout.item_group_male);
        addItemType(0, R.layout.item_group_top3);


    }

    protected void bindItem(BaseViewHolder holder, GroupGiftRankingBean.ListBean data) {


        // Any type other than 1 is bound with the top-3 layout's view ids.
        if (data.getType() == 1) {
            RoundedImageView iv = holder.getView(R.id.group_male_avatar);


            LinearLayout linearLayout = holder.getView(R.id.followLayout);

            // The follow button is hidden for the current user's own entry
            if (data.getUsername().equals(LocalUserInfo.getUserInfo().getUsername())) {
                // INVISIBLE rather than GONE keeps the space the button takes, so own rows line up
                // with the others.
                linearLayout.setVisibility(View.INVISIBLE);
            } else {
                // Resets a recycled holder that last showed the current user's row.
                linearLayout.setVisibility(View.VISIBLE);
            }

            ImageView imageView = holder.getView(R.id.followImg);

            TextView vipStatusTv = holder.getView(R.id.provip);
            holder.setText(R.id.createTv,data.getNickname());


            // Both branches give the same result: for example, cnt 12 shows "Gifted 12", and the
            // online, times and create-time views are hidden.
            if (0 == (mode)) {
                holder.setText(R.id.giftScore, "Gifted " + data.getCnt());
                holder.getView(R.id.onlineTv).setVisibility(View.GONE);
                holder.getView(R.id.timesTv).setVisibility(View.GONE);
                holder.getView(R.id.createTime).setVisibility(View.GONE);
            } else if (1 == (mode)) {
                holder.setText(R.id.giftScore, "Gifted " + data.getCnt());
                holder.getView(R.id.onlineTv).setVisibility(View.GONE);
                holder.getView(R.id.timesTv).setVisibility(View.GONE);
                holder.getView(R.id.createTime).setVisibility(View.GONE);
            }


            ParamUtil.loadImage(data.getImage(), context, iv);
            // The flag at bind time only sets the first icon state: the check image is hidden for
            // 0 and shown otherwise. Both listeners re-read getIffollow() on each click, so
            // repeated taps without a rebind still send the matching request.
            if (data.getIffollow() == 0) {
                imageView.setVisibility(View.INVISIBLE);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In this listener, 0 sends follow and any other value sends unfollow.
                        if (data.getIffollow() == 0) {
                            presenter.follow(LocalUserInfo.getUserInfo().getUsername(), data.getUsername(), new CommonPresenter.FollowCallBack() {
                                @Override
                                public void onSuccess(Response response) {
                                    // A reply without a body leaves the flag and icon unchanged,
                                    // and onFailure is empty, so a failed request shows no change
                                    // at all.
                                    if (response.body() != null) {
                                        // Updating the bean in place keeps the next click and any
                                        // later rebind in step with the server.
                                        data.setIffollow(1);
                                        imageView.setVisibility(View.VISIBLE);
                                        // Only a successful follow shows a confirmation, worded
                                        // "<own nickname> following <row nickname>", and its
                                        // button just dismisses it.
                                        AlertDialogUtil.showMessageWithListener(context, LocalUserInfo.getUserInfo().getNickname() + " " + "following" + " " + data.getNickname(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {


                                }
                            });
                        } else {
                            // A successful unfollow hides the check icon and shows no dialog.
                            presenter.unfollow(LocalUserInfo.getUserInfo().getUsername(), data.getUsername(), new CommonPresenter.FollowCallBack() {
                                @Override
                                public void onSuccess(Response response) {
                                    if (response.body() != null) {
                                        data.setIffollow(0);
                                        imageView.setVisibility(View.INVISIBLE);

                                    }
                                }

                                @Override
                                public void onFailure(String msg) {


                                }
                            });
                        }
                    }
                });


            } else {
                imageView.setVisibility(View.VISIBLE);

                // The test here is reversed: 1 sends unfollow and any other value sends follow.
                // For 0 or 1 this matches the listener above.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getIffollow() == 1) {
                            presenter.unfollow(LocalUserInfo.getUserInfo().getUsername(), data.getUsername(), new CommonPresenter.FollowCallBack() {
                                @Override
                                public void onSuccess(Response response) {
                                    if (response.body() != null) {
                                        data.setIffollow(0);
                                        imageView.setVisibility(View.INVISIBLE);

                                    }
                                }

                                @Override
                                public void onFailure(String msg) {


                                }
                            });
                        } else {
                            // Same follow path as above, including the confirmation dialog.
                            presenter.follow(LocalUserInfo.getUserInfo().getUsername(), data.getUsername(), new CommonPresenter.FollowCallBack() {
                                @Override
                                public void onSuccess(Response response) {
                                    if (response.body() != null) {
                                        data.setIffollow(1);
                                        imageView.setVisibility(View.VISIBLE);
                                        AlertDialogUtil.showMessageWithListener(context, LocalUserInfo.getUserInfo().getNickname() + " " + "following" + " " + data.getNickname(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onFailure(String msg) {


                                }
                            });
                        }
                    }
                });
            }


        } else {
            // Top-3 layout: the same data is bound to different view ids, plus a rank badge.
            RoundedImageView iv = holder.getView(R.id.avatar);
            holder.setText(R.id.nickname, data.getNickname());


            LinearLayout linearLayout = holder.getView(R.id.layoutFollow);

            // Same own-entry rule as the type 1 rows, applied to this layout's follow area.
            if (data.getUsername().equals(LocalUserInfo.getUserInfo().getUsername())) {
                linearLayout.setVisibility(View.INVISIBLE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
            }

            ImageView imageView = holder.getView(R.id.contactTeamImg);

            // Same "Gifted <cnt>" text as type 1 rows; the online, gift list and data views are
            // hidden.
            holder.setText(R.id.tvGroupTime, "Gifted " + data.getCnt());
            holder.getView(R.id.tvOnline).setVisibility(View.GONE);
            holder.getView(R.id.tvGiftList).setVisibility(View.GONE);
            holder.getView(R.id.layoutData).setVisibility(View.GONE);
            TextView visualTv = holder.getView(R.id.visitorTv);

            TextView tvIndex = holder.getView(R.id.order);
            ImageView porImg = holder.getView(R.id.porImg);
            // Positions 0 and 1 get a medal image, the others show their rank number
            if (holder.getPosition() == 0) {
                tvIndex.setVisibility(View.GONE);
                porImg.setVisibility(View.VISIBLE);
                porImg.setImageResource(R.drawable.por_gold);
            } else if (holder.getPosition() == 1) {
                tvIndex.setVisibility(View.GONE);
                porImg.setVisibility(View.VISIBLE);
                porImg.setImageResource(R.drawable.por_sliver);
            } else {
                porImg.setVisibility(View.GONE);
                tvIndex.setVisibility(View.VISIBLE);
                // Concatenation runs left to right, so position 2 shows "3" and position 3 gives 3
                // + 1 = 4, shown as "4".
                tvIndex.setText(holder.getPosition() + 1 + "");
            }
            // Here the follow listener is attached only to other users' rows, while the own row's
            // follow area is already invisible.
            if (!LocalUserInfo.getUserInfo().getUsername().equals((data.getUsername()))) {

                // Same toggle logic as the type 1 branch: the icon follows the bind-time flag and
                // the listener re-reads the flag on each click.
                if (data.getIffollow() == 0) {
                    imageView.setVisibility(View.INVISIBLE);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.getIffollow() == 0) {
                                presenter.follow(LocalUserInfo.getUserInfo().getUsername(), data.getUsername(), new CommonPresenter.FollowCallBack() {
                                    @Override
                                    public void onSuccess(Response response) {
                                        if (response.body() != null) {
                                            data.setIffollow(1);
                                            imageView.setVisibility(View.VISIBLE);
                                            AlertDialogUtil.showMessageWithListener(context, LocalUserInfo.getUserInfo().getNickname() + " " + "following" + " " + data.getNickname(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {


                                    }
                                });
                            } else {
                                presenter.unfollow(LocalUserInfo.getUserInfo().getUsername(), data.getUsername(), new CommonPresenter.FollowCallBack() {
                                    @Override
                                    public void onSuccess(Response response) {
                                        if (response.body() != null) {
                                            data.setIffollow(0);
                                            imageView.setVisibility(View.INVISIBLE);

                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {


                                    }
                                });
                            }
                        }
                    });


                } else {
                    imageView.setVisibility(View.VISIBLE);

                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.getIffollow() == 1) {
                                presenter.unfollow(LocalUserInfo.getUserInfo().getUsername(), data.getUsername(), new CommonPresenter.FollowCallBack() {
                                    @Override
                                    public void onSuccess(Response response) {
                                        if (response.body() != null) {
                                            data.setIffollow(0);
                                            imageView.setVisibility(View.INVISIBLE);

                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {


                                    }
                                });
                            } else {
                                presenter.follow(LocalUserInfo.getUserInfo().getUsername(), data.getUsername(), new CommonPresenter.FollowCallBack() {
                                    @Override
                                    public void onSuccess(Response response) {
                                        if (response.body() != null) {
                                            data.setIffollow(1);
                                            imageView.setVisibility(View.VISIBLE);
                                            AlertDialogUtil.showMessageWithListener(context, LocalUserInfo.getUserInfo().getNickname() + " " + "following" + " " + data.getNickname(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {


                                    }
                                });
                            }
                        }
                    });
                }

            }


            // The avatar loads last for this layout, after all text and visibility are set.
            ParamUtil.loadImage(data.getImage(), context, iv);
        }
        // Set after the branch, so rows of both layouts open the user dialog.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping your own row does nothing and leaves selectedPosition as it was.
                if (!data.getUsername().equals(LocalUserInfo.getUserInfo().getUsername())) {
                    // getAdapterPosition is read at tap time, so it reflects inserts or removals
                    // made since binding. setFollowStatus writes to this index.
                    selectedPosition = holder.getAdapterPosition();
                    // A new UserDialog is built on every tap.
                    UserDialog userDialog = new UserDialog(context, LocalUserInfo.getUserInfo().getUsername());
                    userDialog.showUser(data.getUsername());
                }
            }
        });

    }

    /**
     * Writes status into the bean at selectedPosition and redraws every row, which rebinds the
     * follow icons from the new flag. It expects a prior row tap to have set selectedPosition; at
     * -1 there is no bean to update.
     */
    public void setFollowStatus(int status) {
        ((GroupGiftRankingBean.ListBean) (getItem(selectedPosition))).setIffollow(status);
        notifyDataSetChanged();
    }


}
