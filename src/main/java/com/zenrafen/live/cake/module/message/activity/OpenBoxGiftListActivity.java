/*
 * Shows what happened when a chat group's gift box was opened: the user's avatar, the diamonds
 * they got, a count of opened gifts against the box's total, and the list of people who received
 * gifts. start passes the group id, box id, total and a result flag as intent extras, and initData
 * reads them back under the same keys. After building the list and the presenter, initData shows
 * loading and makes one of two presenter requests, depending on the flag. Each request's callback
 * fills the views and then hides loading.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.zenrafen.live.cake.adapter.OpenBoxGiftAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.BaseView;
import com.zenrafen.live.cake.model.bean.ErrorBody;
import com.zenrafen.live.cake.module.message.bean.LootBoxResultBean;
import com.zenrafen.live.cake.presenter.GroupPresenter;
import com.zenrafen.live.cake.ui.Gallery.DoubleUtils;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.R;

public class OpenBoxGiftListActivity extends BaseActivity implements BaseView {
    @BindView(R.id.img_head_box)
    ImageView img_head_box;
    @BindView(R.id.tex_diamonds_num)
    TextView tex_diamonds_num;
    @BindView(R.id.text_loot_fail)
    TextView text_loot_fail;
    @BindView(R.id.ll_box_success)
    LinearLayout ll_box_success;
    @BindView(R.id.txt_open_recyc)
    TextView txt_open_recyc;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    OpenBoxGiftAdapter adapter;
    GroupPresenter presenter;
    @BindView(R.id.top)
    RelativeLayout top;
    @BindView(R.id.ivBack)
    TextView ivBack;
    String boxId;

    String lootNumber;

    String lootResult;

    String chatGroupId;

    /**
     * Does nothing when DoubleUtils.isFastDoubleClick() reports a repeated tap. mContext must be
     * an Activity, because it is cast to one after startActivity so the entry animation can be
     * set; any other Context throws ClassCastException.
     */
    public static void start(Context mContext, String chatGroupId, String boxId, String lootNumber, String lootResult) {
        if (!DoubleUtils.isFastDoubleClick()) {
            Intent intent = new Intent(mContext, OpenBoxGiftListActivity.class);
            intent.putExtra("Chat_GroupId", chatGroupId);
            intent.putExtra("box_id", boxId);
            intent.putExtra("box_loot_number", lootNumber);
            intent.putExtra("box_loot_result", lootResult);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.open_box_enter, 0);
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The status-bar setup is built around the top layout with keyboard handling on, stored in
        // the inherited immersionBar field, and applied only when init is called.
        immersionBar = ImmersionBar.with(this).titleBar(R.id.top).keyboardEnable(true);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_box_gift_list;
    }


    @Override
    protected void initData() {
        // getStringExtra returns null for a missing extra, so lootResult must always be supplied:
        // it is compared with equals below.
        chatGroupId = getIntent().getStringExtra("Chat_GroupId");
        boxId = getIntent().getStringExtra("box_id");
        lootNumber = getIntent().getStringExtra("box_loot_number");
        lootResult = getIntent().getStringExtra("box_loot_result");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OpenBoxGiftAdapter(this);
        recyclerView.setAdapter(adapter);
        presenter = new GroupPresenter(this);
        // Loading stays visible until a callback below calls hideLoading.
        presenter.showLoading();
        // "1": the box is being looted now; otherwise only show its existing result
        if (lootResult.equals("1")) {
            presenter.getLootBox(boxId,chatGroupId, new GroupPresenter.LootBoxResult() {
                @Override
                public void onResult(LootBoxResultBean bean) {
                    // The box is recorded as opened locally under the current username, group and
                    // box before success is checked, so it is recorded whatever the outcome.
                    GreenDaoUtil.setBoxOpened(LocalUserInfo.getUserInfo().getUsername(),chatGroupId,boxId);
                    ParamUtil.loadImage(LocalUserInfo.getUserInfo().getImageUrl(), OpenBoxGiftListActivity.this, img_head_box, -1);
                    if (bean.getSuccess() == 1) {
                        ll_box_success.setVisibility(View.VISIBLE);
                        // Finds the current user's entry by username, adds its amount to the local
                        // diamond balance and shows the amount; for example, an amount of 20 adds
                        // 20. If the same username appeared twice, the amount would be added
                        // twice.
                        for (int i = 0; i < bean.getUserList().size(); i++) {
                            if (bean.getUserList().get(i).getUsername().equals(LocalUserInfo.getUserInfo().getUsername())) {
                                int amount = bean.getUserList().get(i).getAmount();
                                LocalUserInfo.addDiamonds(LocalUserInfo.getUserInfo(), amount);
                                tex_diamonds_num.setText(bean.getUserList().get(i).getAmount() + "");
                            }
                        }
                    } else if (bean.getSuccess() == 2) {
                        // Codes 2, 3 and 4 are treated the same, showing the fail text as the
                        // layout defines it; any other code shows neither panel.
                        text_loot_fail.setVisibility(View.VISIBLE);
                    } else if (bean.getSuccess() == 3) {
                        text_loot_fail.setVisibility(View.VISIBLE);
                    } else if (bean.getSuccess() == 4) {
                        text_loot_fail.setVisibility(View.VISIBLE);
                    }
                    // For example, 3 entries and a lootNumber of "10" give "3/10 gifts opened".
                    // This runs for every success code, so getUserList must not be null even when
                    // the loot fails.
                    txt_open_recyc.setText(bean.getUserList().size() + "/" + lootNumber + " gifts opened");
                        adapter.setNewData(bean.getUserList());
                             presenter.hideLoading();
                }
            });
        } else {
            // Lists existing results by box id only; this path neither adds diamonds nor records
            // the box as opened.
            presenter.listLootBoxInfo(boxId, new GroupPresenter.LootBoxResult() {
                @Override
                public void onResult(LootBoxResultBean bean) {
                    ParamUtil.loadImage(LocalUserInfo.getUserInfo().getImageUrl(), OpenBoxGiftListActivity.this, img_head_box, -1);
                    // The list and counter change only when success is 1; the loading ends either way.
                    if (bean.getSuccess() == 1) {
                        for (int i = 0; i < bean.getUserList().size(); i++) {
                            if (bean.getUserList().get(i).getUsername().equals(LocalUserInfo.getUserInfo().getUsername())) {
                                // A user already in the list gets a message instead of the success
                                // panel, but their amount is still written.
                                text_loot_fail.setText("You have received your gift already");
                                text_loot_fail.setVisibility(View.VISIBLE);
                                ll_box_success.setVisibility(View.GONE);
                                tex_diamonds_num.setText(bean.getUserList().get(i).getAmount() + "");
                            }
                        }
                        txt_open_recyc.setText(bean.getUserList().size() + "/" + lootNumber + " gifts opened");
                        adapter.setNewData(bean.getUserList());
                    }
                    presenter.hideLoading();
                }
            });
        }
    }

    /**
     * Left empty because results arrive through the LootBoxResult callbacks instead.
     */
    @Override
    public void onSuccess(Object o) {

    }

    @Override
    public void onError(ErrorBody body) {

    }
    /**
     * ivBack is a TextView used as the back button; pressing it closes the screen.
     */
    @OnClick({ R.id.ivBack})
    public void setBackOnclicks(View v){
            finish();

    }
}
