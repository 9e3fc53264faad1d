/*
 * Shows the user's recorded private party videos in a ListView with refresh and load-more,
 * controlled by a switch that sets the recording state on the server. The switch starts from
 * LocalUserInfo.getRecordStatus(); loadSwitchState then asks the server and overwrites both the
 * switch and the stored value. Toggling shows or hides the list and calls updateSwitch, which
 * undoes the change if the request fails. loadVideos requests page currentPage() + 1 and passes
 * the result to showVideos. The PageBean moves on only when a page returns items. Each request
 * retries twice, runs on the io scheduler and delivers on the main thread.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.PrivatePartyAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.ListPrivateVideoBean;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.model.biz.VideoBiz;
import com.zenrafen.live.cake.model.biz.impl.IVideoBiz;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.ui.switchbutton.SwitchButton;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyRecordPrivatePartyActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.layout)
    SmartRefreshLayout layout;
    @BindView(R.id.record_switch)
    SwitchButton record_switch;

    PrivatePartyAdapter adapter;
    String username;
    private VideoBiz videoBiz;
    PageBean page;

    public MyRecordPrivatePartyActivity() {
        // This one PageBean is shared by refresh and load-more; refresh clears it before loading.
        page = new PageBean<>(20);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this)
                .titleBar(titleBar);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_record_private_party;
    }

    @Override
    protected void initViews() {
        titleBar.setLeftText(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitleText("My Recorded Private Party");

        username = getLoginUser().getUsername();
        videoBiz = new IVideoBiz();
        adapter = new PrivatePartyAdapter(MyRecordPrivatePartyActivity.this);
        lv.setAdapter(adapter);
        boolean status = (LocalUserInfo.getRecordStatus() == 1);
        // The switch shows the locally stored state until the server reply in loadSwitchState
        // arrives.
        record_switch.shouldIntercept(status, false, false);
        loadSwitchState();

        layout.setEnableLoadMore(true);
        // The list is refreshed at start only if recording is stored as on.
        if (status)
            layout.autoRefresh();
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the page makes the request go back to the first page, so the reply
                // replaces the list.
                page.clear();
                loadVideos(page);
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadVideos(page);
            }
        });

        record_switch.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {
            @Override
            public void onCheckedChanged(boolean newState, SwitchButton switchButton) {
                // The list is shown and the local value is set before the server answers;
                // updateSwitch puts the old state back if the request errors.
                if (newState) {
                    layout.setVisibility(View.VISIBLE);
                    layout.autoRefresh();
                    updateSwitch(1);//update switch state
                    LocalUserInfo.setRecordStatus(1);
                } else {
                    layout.setVisibility(View.GONE);
                    updateSwitch(0);//update switch state
                    LocalUserInfo.setRecordStatus(0);
                }
            }
        });
    }


    private void loadSwitchState() {
        // The reply to getPrivateVideoStatus(username) is read as the switch state: a JSON body with
        // "success" and "status". Errors are ignored.
        videoBiz.getPrivateVideoStatus(username).retry(2L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handleSwitchState((ResponseBody) o);
            }

            public void handleSwitchState(ResponseBody o) {
                try {
                    String json = o.string();
                    JSONObject object = new JSONObject(json);
                    // A reply missing "success" or "status" throws JSONException, which is
                    // printed, and nothing changes.
                    int success = object.getInt("success");
                    int status = object.getInt("status");
                    // When success is not 1, the switch and the stored value keep their current
                    // state.
                    if (success == 1) {
                        record_switch.shouldIntercept(status == 1, false, false);
                        LocalUserInfo.setRecordStatus(status);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateSwitch(final int status) {
        // Sends the new state. On success, the switch and the local value are set to what was
        // sent; on an error they go back to the old state.
        videoBiz.setPrivateVideoStatus(username, status).retry(2L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // After the retries fail, everything goes back to the opposite of what was sent.
                // For example, sending 1 leaves the switch off, stores 0 and hides the list.
                record_switch.shouldIntercept(status != 1, false, false);
                LocalUserInfo.setRecordStatus(status == 1 ? 0 : 1);
                layout.setVisibility(status == 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNext(Object o) {
                handleUpdate((ResponseBody) o);
            }

            public void handleUpdate(ResponseBody o) {
                try {
                    String json = o.string();
                    JSONObject object = new JSONObject(json);
                    int success = object.getInt("success");
                    // If success is not 1, the state that the switch callback already set is left
                    // as it is.
                    if (success == 1) {
                        record_switch.shouldIntercept(status == 1, false, false);
                        LocalUserInfo.setRecordStatus(status);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadVideos(final PageBean pageBean) {
        // The request asks for one past the current page. If currentPage() is 0, page 1 is
        // requested and the reply is shown as a first page.
        videoBiz.getPrivateVideos(username, pageBean.currentPage() + 1).retry(2L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Both are ended because the failed request may have come from either a refresh or
                // a load-more; false marks the refresh as failed.
                layout.finishRefresh(false);
                layout.finishLoadMore();
            }

            @Override
            public void onNext(Object o) {
                handleVideos((ListPrivateVideoBean) o);
            }

            public void handleVideos(ListPrivateVideoBean beans) {
                // With success 1 but null data, both are ended here, showVideos does nothing, and
                // the page stays where it is.
                if (beans.getSuccess() != 1 || beans.getData() == null) {
                    layout.finishRefresh(false);
                    layout.finishLoadMore();
                }
                if (beans.getSuccess() == 1) {
                    // pageIndex is read before nextPage, so the reply to the first page is handled
                    // as index 0 and replaces the list.
                    showVideos((ArrayList<ListPrivateVideoBean.PrivateVideoBean>) beans.getData(), pageBean.currentPage());
                    // An empty or null page does not advance the PageBean, so the next load-more
                    // asks for the same page again.
                    if (beans.getData() != null && beans.getData().size() > 0)
                        pageBean.nextPage();
                }
            }
        });
    }

    private void showVideos(ArrayList<ListPrivateVideoBean.PrivateVideoBean> data, int pageIndex) {
        // With null data nothing is done here; handleVideos has already ended the refresh and
        // load-more.
        if (data != null) {
            // Page index 0 replaces the adapter's items and ends the refresh. Any other index adds
            // the items and ends load-more.
            if (pageIndex == 0) {
                adapter.setData(data);
                layout.finishRefresh();
            } else {
                adapter.addItems(data);
                layout.finishLoadMore();
            }
        }
    }

}
