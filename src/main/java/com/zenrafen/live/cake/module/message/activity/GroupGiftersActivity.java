package com.zenrafen.live.cake.module.message.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.GroupGiftersAdapter;
import com.zenrafen.live.cake.api.GroupApiservice;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.module.message.bean.GroupGiftRankingBean;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.view.CommonView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * The members of a group (Chat_GroupId) ranked by the diamonds they gave, all time or in the last
 * 24 hours.
 */
public class GroupGiftersActivity extends BaseActivity implements CommonView {
    GroupGiftersAdapter adapter;
    GroupApiservice groupApi;
    String groupId;
    String username;
    Subscription subscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_gifters;
    }

    @Override
    protected void initView() {
        groupId = getIntent().getStringExtra("Chat_GroupId");
        username = getLoginUser().getUsername();
        groupApi = ServiceGenerator.createService(GroupApiservice.class);
        RecyclerView rvGifters = findViewById(R.id.rv_gifters);
        rvGifters.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupGiftersAdapter(this, username, this);
        rvGifters.setAdapter(adapter);
        RadioGroup rgRank = findViewById(R.id.rg_rank);
        rgRank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                load(checkedId == R.id.rb_24h);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rgRank.check(R.id.rb_all);
    }

    @SuppressWarnings("unchecked")
    private void load(boolean lastDay) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        Observable<GroupGiftRankingBean> ranking = lastDay ? groupApi.getRcGroupRank24(username, groupId, App.hs2Token)
                : groupApi.getRcGroupRankAll(username, groupId, App.hs2Token);
        subscription = ranking.compose(CommonPresenter.<GroupGiftRankingBean>applySchedulers()).subscribe(new Subscriber<GroupGiftRankingBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showToast(R.string.mt_network_failed);
            }

            @Override
            public void onNext(GroupGiftRankingBean bean) {
                adapter.setNewData(bean.getList());
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
