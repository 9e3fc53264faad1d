package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.api.GroupApiservice;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.GroupUserInfo;
import com.zenrafen.live.cake.module.message.bean.GroupOneInfor;
import com.zenrafen.live.cake.module.message.view.MessageAllGroupView;

import org.json.JSONObject;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;

/**
 * Group details screen: members, settings, renaming, the picture, removing members and
 * dismissing the group. Requests answered with raw JSON report its "success" code to the view,
 * 0 when the request failed.
 */
public class GroupAllMessagePresenter extends CommonPresenter {
    MessageAllGroupView view;
    GroupApiservice groupApi = ServiceGenerator.createService(GroupApiservice.class);

    public GroupAllMessagePresenter(MessageAllGroupView view) {
        super();
        this.view = view;
    }

    public void loadGroupMembers(String groupId) {
        subscriptions.add(groupApi.getRcGroupUsers(groupId, LocalUserInfo.getUserInfo().getUsername(), App.hs2Token)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<GroupUserInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GroupUserInfo info) {
                        if (!destroyed && info != null) {
                            view.showUserInfo(info);
                        }
                    }
                }));
    }

    public void loadGroupInfo(String username, String groupId) {
        subscriptions.add(groupApi.getRcGroupOne(username, groupId, App.hs2Token)
                .compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<GroupOneInfor>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GroupOneInfor info) {
                        if (!destroyed && info != null && info.getGroupInfo() != null) {
                            view.showGroupInfo(info);
                        }
                    }
                }));
    }

    /**
     * canMessage and canVideo are the user's receive settings; state is handed back to the view.
     */
    public void setMessageStatus(String username, String groupId, int canMessage, int canVideo, final boolean state) {
        request(groupApi.setRcGroupSettingCanReceive(username, groupId, canMessage, canVideo, App.hs2Token), new Result() {
            @Override
            public void onResult(int code) {
                view.setStateFlag(code, state);
            }
        });
    }

    public void setLiveStatus(String groupId, final int canLive) {
        request(groupApi.setRcGroupSetting_live(LocalUserInfo.getUserInfo().getUsername(), groupId, canLive, App.hs2Token), new Result() {
            @Override
            public void onResult(int code) {
                view.setStateFlag(code, canLive == 1);
            }
        });
    }

    /**
     * username leaves or is removed by actor; the view gets the code and the username.
     */
    public void removeMember(final String username, String actor, String groupId) {
        request(groupApi.quitRcGroup(username, actor, groupId, App.hs2Token), new Result() {
            @Override
            public void onResult(int code) {
                view.showResultMessage(code, username);
            }
        });
    }

    /**
     * The owner dismisses the group.
     */
    public void leaveGroup(String username, String groupId) {
        request(groupApi.removeRcGroup(username, groupId, App.hs2Token), new Result() {
            @Override
            public void onResult(int code) {
                view.onMemberRemoved(code);
            }
        });
    }

    public void updateGroupName(String username, String groupId, String groupName) {
        request(groupApi.setRcGroupName(username, groupId, groupName, App.hs2Token), new Result() {
            @Override
            public void onResult(int code) {
                view.onMemberAdded(code);
            }
        });
    }

    public void updateGroupAvatar(String username, String groupId, String icon) {
        request(groupApi.setRcGroupIcon(username, groupId, icon, App.hs2Token), new Result() {
            @Override
            public void onResult(int code) {
                view.onMemberChanged(code);
            }
        });
    }

    interface Result {
        void onResult(int code);
    }

    private void request(Observable<ResponseBody> request, final Result result) {
        subscriptions.add(request.compose(CommonPresenter.applySchedulers())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!destroyed) {
                            result.onResult(0);
                        }
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        int code = 0;
                        try {
                            code = new JSONObject(body.string()).optInt("success");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!destroyed) {
                            result.onResult(code);
                        }
                    }
                }));
    }
}
