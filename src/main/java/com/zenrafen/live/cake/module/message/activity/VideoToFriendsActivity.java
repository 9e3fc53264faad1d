/*
 * Lets the user pick followed friends from a paged list and send them a story video or a private
 * video. initViews reads the video details from the launching Intent and sets up the list. It then
 * starts an automatic refresh that asks SelectFollowerPresenter for the first page; the presenter
 * answers through showList or showError, with from 0 for the first page and other values for later
 * pages. Selection is held both in each SimpleFriend's checked flag and in selectedFriends, while
 * the static selectAllFlag mirrors the select-all box as "1" or "0". Send asks for confirmation
 * and then calls one of two Retrofit endpoints, chosen by isPrivateVideo.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.SelectFriendsAdapter;
import com.zenrafen.live.cake.api.ChatApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.GroupSendVideoDailog;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.FollowUserBean;
import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.model.bean.SimpleFriend;
import com.zenrafen.live.cake.model.bean.StoryBean;
import com.zenrafen.live.cake.model.biz.impl.IFollowBiz;
import com.zenrafen.live.cake.module.live.activity.SecretPartyActivity;
import com.zenrafen.live.cake.module.message.bean.SendVideoResult;
import com.zenrafen.live.cake.module.message.view.LoadView;
import com.zenrafen.live.cake.presenter.SelectFollowerPresenter;
import com.zenrafen.live.cake.utils.Mlog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoToFriendsActivity extends BaseActivity implements LoadView<SimpleFriend> {

    @BindView(R.id.layout)
    SmartRefreshLayout layout;
    @BindView(R.id.lv)
    RecyclerView lv;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.cb_all)
    CheckBox cbAll;
    @BindView(R.id.cb_top)
    CheckBox cbTop;
    @BindView(R.id.scret_text)
    TextView scretText;

    SelectFollowerPresenter presenter;
    LoadingDialog loadingDialog;
    /**
     * Holds every follower loaded so far across all pages. It is handed to the presenter on each
     * load and is the source list that filterFriends searches locally.
     */
    PageBean<SimpleFriend> pageBean = new PageBean<SimpleFriend>(50);

    /**
     * Set once the first page is shown; after that a pull-to-refresh only closes the spinner
     * instead of loading again.
     */
    boolean loaded;

    SelectFriendsAdapter adapter;

    /**
     * Friends ticked through the adapter callback, kept unique by username. Searches and filters
     * use it to re-tick rows whenever the shown list is replaced.
     */
    List<SimpleFriend> selectedFriends;

    GroupSendVideoDailog sendDialog;

    Intent intent;

    ChatApiService apiService;
    IFollowBiz followBiz;

    StoryBean story;
    String videoType;
    String storyText;
    int primeStatus;
    /**
     * Used only in the confirmation text. It is the login user's prime price when the story's
     * prime status is 2, the normal video price for any other status, and 350 when no story was
     * passed.
     */
    int videoPrice;

    String privateVideo;
    /**
     * 0 sends through sendVideo; any other value sends privateVideo through sendPrivateVideo.
     */
    int isPrivateVideo;

    //是否全选
    public static String selectAllFlag = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_to_friends;
    }

    @Override
    protected boolean usesDefaultTitleBar() {
        return false;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        EventBus.getDefault().register(this);
        presenter = new SelectFollowerPresenter(this);
        cbTop.setVisibility(View.GONE);
        // selectAllFlag is static and so outlives each screen; it is reset here so a select-all
        // left over from an earlier visit does not carry over.
        selectAllFlag = "0";

        privateVideo = getIntent().getStringExtra("private_video");
        // Absent string extras stay null, and isPrivateVideo defaults to 0, which picks the
        // story-video path.
        isPrivateVideo = getIntent().getIntExtra("isPrivateVideo", 0);

        story = (StoryBean) getIntent().getSerializableExtra("video_storybean");
        videoType = getIntent().getStringExtra("video_type");

        if (story != null){
            storyText = story.getStory();
            primeStatus = story.getPrime_status();

            /*  价格开关 */
            if(primeStatus == 2){
                videoPrice = getLoginUser().getPrime_video_get();
            }else{
                videoPrice = getLoginUser().getVideoPrice_get();
            }
        }else{
            videoPrice = 350;
        }

        apiService = ServiceGenerator.createService(ChatApiService.class);
        followBiz = new IFollowBiz();

        lv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectFriendsAdapter(this,getLoginUser().getUsername());
        lv.setAdapter(adapter);

        intent = new Intent();
        followBiz = new IFollowBiz();
        selectedFriends = new ArrayList<>();

        setSearchPlateBackground();

        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Only the first refresh loads data. After loaded is set, a pull ends at once, so
                // pageBean is not filled a second time.
                if (!loaded) {
                    presenter.loadFollowers(pageBean);
                } else {
                    layout.finishRefresh();
                }
            }
        });
        // Starts the first load 150 ms after setup by triggering auto-refresh, which runs the
        // onRefresh listener above.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh();
            }
        }, 150);
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Asks for the next page only while pageBean reports one; otherwise the footer is
                // closed at once.
                if (pageBean.hasNext()) {
                    presenter.loadFollowers(pageBean);
                } else {
                    layout.finishLoadMore();
                }
            }
        });

        // Only keeps selectAllFlag in step with the box. Ticking the rows themselves happens in
        // the click handler in checked().
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectAllFlag = "1";
                }else{
                    selectAllFlag = "0";
                }
            }
        });
        //setCompoundDrawables
        Drawable drawable= getResources().getDrawable(R.drawable.selector_check_all);
        //这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, 40, 40);
        // setCompoundDrawables draws using the bounds just set, here 40 by 40 pixels on the left
        // side.
        cbAll.setCompoundDrawables(drawable,null, null, null);

        // Submitting runs a server search, while each text change filters the already loaded pages
        // locally. Returning false leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchFriends(query);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                filterFriends(newText);
                return false;
            }
        });

        adapter.setListDataCallback(new SelectFriendsAdapter.getListData() {

            @Override
            public void onItemChecked(SimpleFriend friend, boolean isChecked) {

                if(isChecked){
                    // A friend is added only when no entry with the same username exists, so
                    // ticking the same user twice keeps one entry.
                    boolean repeat = false;
                    for(int i=0;i<selectedFriends.size();i++){
                        if(selectedFriends.get(i).getUsername().equals(friend.getUsername()))   {
                            repeat = true;
                        }
                    }
                    if(repeat == false){
                        selectedFriends.add(friend);
                    }
                }
                else {
                    for(int i=0;i<selectedFriends.size();i++){
                        if(selectedFriends.get(i).getUsername().equals(friend.getUsername())){
                            selectedFriends.remove(friend);
                        }
                    }
                }

            }
        });

    }

    /**
     * SearchView gives no access to its search plate, so the private mSearchPlate field is read by
     * reflection to set its background. If that fails, the exception is printed and the default
     * background stays.
     */
    public void setSearchPlateBackground() {
        Class<?> argClass = searchView.getClass();//要用反射才能获取到SearchView的属性
        try {
            Field ownField = argClass.getDeclaredField("mSearchPlate");
            //设置运行利用反射访问私有变量
            ownField.setAccessible(true);
            View mSearchPlateView = (View) ownField.get(searchView);
            // 在目标对象中设置背景资源ID
            mSearchPlateView.setBackgroundResource(R.color.search_plate_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void searchFriends(String searchText){
        // Load-more is turned off so no pages get appended to search results. filterFriends turns
        // it back on when the query text becomes empty.
        layout.setEnableLoadMore(false);
        // The search runs on the io scheduler. Because observeOn comes before map, both the
        // mapping and the subscriber run on the main thread.
        followBiz.searchFollowUsers(getLoginUser().getUsername(),searchText).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map(new Func1<List<FollowUserBean>, List<SimpleFriend>>() {
            @Override
            public List<SimpleFriend> call(List<FollowUserBean> followUserBeans) {

                // Copies diamonds sent, username, nickname and image from each FollowUserBean into
                // a new SimpleFriend; an empty result gives an empty list.
                List<SimpleFriend> simpleList = new ArrayList<>();
                if(followUserBeans.size()>0){
                    for(int i=0;i<followUserBeans.size();i++){
                        SimpleFriend simpleFriend = new SimpleFriend();
                        simpleFriend.setDiamondsSent(followUserBeans.get(i).getDiamonds_sent());
                        simpleFriend.setUsername(followUserBeans.get(i).getUsername());
                        simpleFriend.setNickname(followUserBeans.get(i).getNickname());
                        simpleFriend.setImage(followUserBeans.get(i).getImage());
                        simpleList.add(simpleFriend);
                    }
                }
                return simpleList;
            }
        }).subscribe(new Subscriber<List<SimpleFriend>>() {
            @Override
            public void onCompleted() {

            }

            // A failed search leaves the current list on screen.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<SimpleFriend> list) {
                handleResults(list);
            }

            // Ticks every result when select-all is on, or else each result whose username appears
            // in selectedFriends. For example, selected {a} and results {a,b} show a ticked and b
            // unticked.
            private void handleResults(List<SimpleFriend> list) {

                adapter.replaceData(list);

                if(selectAllFlag.equals("1")){
                    for(int i=0;i<list.size();i++){
                        list.get(i).setChecked(true);
                    }
                }

                if(list.size()>0&&selectedFriends.size()>0){
                    for(int i=0;i<selectedFriends.size();i++){
                        for(int j=0;j<list.size();j++){
                            if(selectedFriends.get(i).getUsername().equals(list.get(j).getUsername())){
                                list.get(j).setChecked(true);
                            }
                        }
                    }
                    // The list is shown again so the flags just set become visible. With no
                    // results and some selections, the earlier replaceData already showed the
                    // empty list.
                    adapter.replaceData(list);
                }else if(selectedFriends.size()<=0){
                    adapter.replaceData(list);
                }
                searchView.clearFocus();
            }
        });
    }

    /**
     * Matches nicknames as a case-insensitive substring, so "an" matches both "Anna" and "Dan".
     * The checked flags are set on the same objects held in pageBean, so they remain after the
     * filter is cleared.
     */
    public void filterFriends(String filterText) {
        List<SimpleFriend> friends = pageBean.getData();
        if (!TextUtils.isEmpty(filterText)) {
            List<SimpleFriend> filterFriends = new ArrayList<>();
            for (SimpleFriend friend : friends) {
                if (friend.getNickname().toLowerCase().contains(filterText.toLowerCase())) {
                    for(SimpleFriend selectFriend : filterFriends){
                        if(!selectFriend.getNickname().toLowerCase().contains(filterText.toLowerCase())){
                            filterFriends.remove(selectFriend);
                        }
                    }
                    filterFriends.add(friend);
                }
            }
            if (filterFriends.size() > 0) {
                if (selectedFriends.size()>0){
                    for(int i=0;i<selectedFriends.size();i++){
                        for(int j=0;j<filterFriends.size();j++){
                            if(selectedFriends.get(i).getUsername().equals(filterFriends.get(j).getUsername())){
                                filterFriends.get(j).setChecked(true);
                            }
                        }
                    }
                }
                adapter.replaceData(filterFriends);
            } else {
                adapter.replaceData(filterFriends);
            }
        } else {
            // With empty text, the full loaded list comes back with selected friends re-ticked,
            // and load-more is enabled again after any search turned it off.
            if (selectedFriends.size()>0){
                for(int i=0;i<selectedFriends.size();i++){
                    for(int j=0;j<friends.size();j++){
                        if(selectedFriends.get(i).getUsername().equals(friends.get(j).getUsername())){
                            friends.get(j).setChecked(true);
                        }
                    }
                }
            }
            layout.setEnableLoadMore(true);
            adapter.replaceData(friends);
            searchView.clearFocus();
        }
    }

    /**
     * Used for the first page, and with null when the first page fails. It closes the refresh
     * spinner, sets loaded, and shows the container in both cases.
     */
    public void showFriends(List<SimpleFriend> friends) {
        layout.finishRefresh();
        adapter.setNewData(friends);
        loaded = true;
        showContainer();
    }

    public void showContainer() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Joins the trimmed usernames of selected friends whose flag is still checked, comma
     * separated. For example, "a" and " b " give "a,b"; if none are checked the result is an empty
     * string.
     */
    public String getSelectedUsernames() {
        StringBuffer stringBuffer = new StringBuffer();
        for (SimpleFriend friend : selectedFriends) {
            if (friend.isChecked()) {
                if (stringBuffer.length() == 0) {
                    stringBuffer.append(friend.getUsername().trim());
                } else {
                    stringBuffer.append("," + friend.getUsername().trim());
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * One handler for back, send, both check boxes and the secret text, chosen by the clicked
     * view's id.
     */
    @OnClick({R.id.back, R.id.send, R.id.cb_all, R.id.cb_top, R.id.scret_text})
    public void checked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send:
                // Nothing is sent until the user presses continue on this confirmation, which
                // shows videoPrice.
                sendDialog = new GroupSendVideoDailog(this);
                sendDialog.setContent(String.format(getResources().getString(R.string.charge_content),videoPrice));
                sendDialog.setContinueClickListener(new GroupSendVideoDailog.ContinueClickListener() {
                    @Override
                    public void onContinueClick(Dialog dialog) {
                        sendDialog.dismissDialog();

                        Mlog.log(selectedFriends.toString());

                        // With select-all on, an empty username list is sent. sendVideo then
                        // receives selectAllFlag "1", and the private path receives isAll "2". A
                        // manual pick sends the joined usernames, with isAll "1" on the private
                        // path.
                        if (selectAllFlag.equals("1")) {
                            if(isPrivateVideo == 0){
                                sendVideoToFriends("");
                            }else{
                                sendPrivateVideo("","2");
                            }
                        }
                        else {
                            String usernames = getSelectedUsernames();
                            if (!TextUtils.isEmpty(usernames)) {
                                if(isPrivateVideo == 0){
                                    sendVideoToFriends(usernames);
                                }else{
                                    sendPrivateVideo(usernames,"1");
                                }
                            }else{
                                // Select-all is off and nothing is ticked, so no request is made
                                // and the user is asked to pick friends first.
                                AlertDialogUtil.showMessageRes(VideoToFriendsActivity.this,R.string.select_friends_first);
                            }
                        }
                    }


                });
                sendDialog.showDialog();
                break;
            case R.id.cb_all:
                // The all and top boxes exclude each other: checking one unticks the other. cbTop
                // is hidden in initViews.
                adapter.selectAll(cbAll.isChecked());
                if(cbAll.isChecked()){
                    cbTop.setChecked(false);
                }
                break;
            case R.id.cb_top:
                adapter.selectTop(cbTop.isChecked());
                if(cbTop.isChecked()){
                    cbAll.setChecked(false);
                }
                break;
            case R.id.scret_text:
                List<SimpleFriend> friendList = adapter.getFriends();
                // Opens SecretPartyActivity only when select-all is off and no listed friend is
                // ticked. Its answer arrives in onActivityResult under request code 8.
                if(!selectAllFlag.equals("1")) {
                    boolean isCheck = false;
                    for(SimpleFriend frienSimpleFriend : friendList){
                        if(frienSimpleFriend.isChecked()){
                            isCheck = true;
                            break;
                        }
                    }
                    if(!isCheck){
                        Intent intent = new Intent(VideoToFriendsActivity.this, SecretPartyActivity.class);
                        intent.putExtra("type", "videoToFriends");
                        startActivityForResult(intent,8);
                    }else{
                        AlertDialogUtil.showMessage(this,"The choices you hava made");
                    }
                }else{
                    AlertDialogUtil.showMessage(this,"The choices you hava made");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 8 with result code 200 is handled. The ids extra is sent the same way as a
        // manual pick, with isAll "1" on the private path.
        if (requestCode == 8 && resultCode == 200) {
            String ids = data.getStringExtra("ids");
            if(!TextUtils.isEmpty(ids)){
                if(isPrivateVideo == 0){
                    sendVideoToFriends(ids);
                }else{
                    sendPrivateVideo(ids,"1");
                }
            }else{
                AlertDialogUtil.showMessageRes(VideoToFriendsActivity.this,R.string.select_friends_first);
            }
        }
    }

    /**
     * Sends the story text, video type, selectAllFlag, the usernames (empty under select-all) and
     * the story's time. Dismissing the loading dialog first means it closes in every response
     * case.
     */
    private void sendVideoToFriends(String usernames) {
        loadingDialog.show();
        apiService.sendVideo(getLoginUser().getUsername(),storyText,videoType,selectAllFlag,usernames,story.getTime(),App.hs2Token).enqueue(new Callback<SendVideoResult>() {
                @Override
                public void onResponse(Call<SendVideoResult> call, Response<SendVideoResult> response) {

                    loadingDialog.dismiss();
                    SendVideoResult sendVideoResult = response.body();
                    // Retrofit returns a null body for non-2xx responses, and that case only shows
                    // the failure toast.
                    if (sendVideoResult == null) {
                        showToast(getResources().getString(R.string.request_failed));
                        return;
                    }

                    Mlog.log("sendvideo----" + sendVideoResult.toString() +"---"+ storyText);

                    showMessageDialog(sendVideoResult.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reports result code 1002 to the caller, but only after the user
                            // confirms the server's message.
                            setResult(1002);
                            VideoToFriendsActivity.this.finish();
                        }
                    });


                }

                @Override
                public void onFailure(Call<SendVideoResult> call, Throwable t) {
                    loadingDialog.dismiss();

                    showToast(getResources().getString(R.string.request_failed));
                }
            });
    }

     /**
      * isAll is "1" for a picked list and "2" for everyone. Confirming the result dialog closes
      * the screen without setting a result code.
      */
     private void sendPrivateVideo(String usernames,String isAll) {
         loadingDialog.show();

        apiService.sendPrivateVideo(getLoginUser().getUsername(),usernames,isAll,privateVideo,App.hs2Token).enqueue(new Callback<SendVideoResult>() {
            @Override
            public void onResponse(Call<SendVideoResult> call, Response<SendVideoResult> response) {

                loadingDialog.dismiss();

                SendVideoResult sendVideoResult = response.body();

                Mlog.log("sendPrivateVideo----" + sendVideoResult +"---"+ privateVideo);

                // Stays empty when the body is null; a success value of 1 replaces it with
                // "success !", and any other value with the server message.
                String message = "";

                if (sendVideoResult != null) {
                    if (sendVideoResult.getSuccess() == 1) {
                        message = "success !";
                    }else{
                        message = sendVideoResult.getMessage();
                    }
                }

                showMessageDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoToFriendsActivity.this.finish();
                    }
                });

            }

            @Override
            public void onFailure(Call<SendVideoResult> call, Throwable t) {
                loadingDialog.dismiss();

                showToast(getResources().getString(R.string.request_failed));
            }
        });
    }

    /**
     * Delivered on the main thread, this unticks both boxes. Unticking cbAll also resets
     * selectAllFlag through its change listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkedChange(EventType.CheckedChange changeEvent) {
        cbAll.setChecked(false);
        cbTop.setChecked(false);
    }

    @Override
    protected void onDestroy() {
        // Ends the EventBus registration made in initViews, so events no longer reach this
        // finished screen.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void showList(List<SimpleFriend> list, int from) {
        Mlog.log(list.size() + "----------index=" + from);
        if (from == 0) {
            showFriends(list);
            pageBean.addData(list);
        }else {

            if(selectAllFlag.equals("1")){
                for(int i=0;i<list.size();i++){
                    list.get(i).setChecked(true);
                }
            }
            if(list.size()>0) {
                List<SimpleFriend> simpleFriendList = pageBean.getData();
                List<SimpleFriend> deleteFriendList = new ArrayList<SimpleFriend>();
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < simpleFriendList.size(); j++) {
                        if (simpleFriendList.get(j).getUsername().equals(list.get(i).getUsername())) {
                            deleteFriendList.add(simpleFriendList.get(j));
                        }
                    }
                }
                list.removeAll(deleteFriendList);
            }
            pageBean.addData(list);
            adapter.replaceData(pageBean.getData());
            layout.finishLoadMore();
            searchView.clearFocus();
        }
    }

    @Override
    public void showError(Throwable e, int from) {
        if (from == 0) {
            showFriends(null);
        } else {
            layout.finishLoadMore();
        }
    }
}
