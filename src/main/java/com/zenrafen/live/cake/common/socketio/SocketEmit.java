/*
 * Holds the Socket.IO event listeners that react to server pushes: forced logout, system alerts, a
 * full local database sync, group events, invites, discover alerts and user flag updates. Each
 * listener first acknowledges the event with "1" when the last argument is not null, then reads
 * args[0] as a JSON string. Listeners that show UI pass the payload through an RxJava chain, while
 * the database sync, group and user status listeners do their work directly on the thread that
 * delivers the event. Results reach the rest of the app through dialogs, AlertActivity, greenDAO
 * tables, stored user info and EventBus posts.
 */
package com.zenrafen.live.cake.common.socketio;

import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertActivity;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.DiscoverAlertDialog;
import com.zenrafen.live.cake.common.socketio.socketbean.SocketInvite;
import com.zenrafen.live.cake.model.bean.DiscoverAlertBean;
import com.zenrafen.live.cake.model.bean.EventMessRefresh;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.PayLoad;
import com.zenrafen.live.cake.model.bean.UpdateAuthorSocketBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.greendaobean.BlockListGreen;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.model.greendaobean.RelationGreen;
import com.zenrafen.live.cake.module.message.bean.PushDbBean;
import com.zenrafen.live.cake.module.message.bean.SelfGroupSocket;
import com.zenrafen.live.cake.presenter.CommonPresenter;
import com.zenrafen.live.cake.utils.ActivityCollection;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.RongJsonUtil;

import io.socket.client.Ack;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds no state of its own; every member is a public static listener, so the same instance is
 * shared wherever it is registered.
 */
public class SocketEmit {
    /**
     * Closes every tracked activity and, one second later, shows the server's "message" text in a
     * dialog over whatever App.getCurrentActivity() then returns.
     */
    public static Emitter.Listener logoutListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Acknowledges receipt with "1". When the payload is the only argument it is also the
            // last one, so the cast to Ack throws, the catch swallows it and the payload is still
            // read below.
            if (args[args.length - 1] != null) {
                try {
                    ((Ack) args[args.length - 1]).call("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final String json = args[0].toString();
            Mlog.log("cmd_logout:" + args[0].toString());
            Observable.just(json)
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            return parseMessage(s);
                        }

                        // Returns the "message" field, or an empty string when the payload is not
                        // JSON or lacks that key, so the dialog can open with empty text.
                        public String parseMessage(String s) {
                            String message = "";
                            try {
                                message = new JSONObject(s).getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return message;
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            ActivityCollection.getInstance().finishAll();
                        }
                    })
                    .delay(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String s) {
                            showLogoutMessage(s);
                        }


                        public void showLogoutMessage(String s) {
                            AlertDialogUtil.showMessage(App.getCurrentActivity(), s);
                        }
                    });
        }
    };
    /**
     * Shows the "msg" field of a system alert in a dialog with no click listener, with threading
     * left to CommonPresenter.applySchedulers().
     */
    public static Emitter.Listener systemAlertListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Same acknowledgement as in logoutListener, including the swallowed cast failure when
            // the payload is the only argument.
            if (args[args.length - 1] != null) {
                try {
                    ((Ack) args[args.length - 1]).call("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final String json = args[0].toString();
            Mlog.log("cmd_system_alert" + json);
            Observable.just(json)
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            return parseMessage(s);
                        }

                        // Reads "msg", unlike logoutListener which reads "message"; a missing key
                        // or bad JSON yields an empty string.
                        public String parseMessage(String s) {
                            String message = "";
                            try {
                                message = new JSONObject(s).getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return message;
                        }
                    })
                    .compose(CommonPresenter.applySchedulers())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String s) {
                            showSystemMessage(s);
                        }

                        public void showSystemMessage(String message) {
                            AlertDialogUtil.showMessageWithListener(App.getCurrentActivity(), message, null);
                        }
                    });
        }
    };
    /**
     * Replaces the local message, relation and block tables with a snapshot pushed by the server,
     * then asks the message layouts to refresh.
     */
    public static Emitter.Listener pushDbListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[args.length - 1] != null) {
                try {
                    ((Ack) args[args.length - 1]).call("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final String json = args[0].toString();
            Mlog.log(args.length + "system_pushDb:" + args[0].toString());
            // The three tables are cleared before the payload is read, so a failure further down
            // leaves them empty rather than holding the old rows.
            GreenDaoUtil.messageGreenDao.deleteAll();
            GreenDaoUtil.relationGreenDao.deleteAll();
            GreenDaoUtil.blockListGreenDao.deleteAll();
            PushDbBean bean = GsonUtil.fromJson(json, PushDbBean.class);
            List<PushDbBean.DataBeanX> dataBeanXList = bean.getData();
            // Entries are dispatched by table name; names other than "message", "relation" and
            // "block" are skipped, and a name that appears twice has both lists inserted.
            for (int i = 0; i < dataBeanXList.size(); i++) {
                if (dataBeanXList.get(i).getTable().equals("message")) {
                    List<PushDbBean.DataBeanX.DataBean> dataBeanList = dataBeanXList.get(i).getData();
                    List<MessageGreen> messageGreenList = new ArrayList<>();
                    for (int j = 0; j < dataBeanList.size(); j++) {
                        PushDbBean.DataBeanX.DataBean pushBean = dataBeanList.get(j);
                        // Each row copies the pushed fields in constructor order with null as the
                        // first argument; the date goes through Long.valueOf before storing.
                        messageGreenList.add(new MessageGreen(null,
                                pushBean.getUid(),
                                Long.valueOf(pushBean.getDate()),
                                pushBean.getSelfname(),
                                pushBean.getUsername(),
                                pushBean.getNickname(),
                                pushBean.getAvatar(),
                                pushBean.getGender(),
                                pushBean.getMessage(),
                                pushBean.getImage(),
                                pushBean.getType(),
                                pushBean.getRead(),
                                pushBean.getSender(),
                                pushBean.getRead2()));
                    }
                    // The whole list for this entry is written in one transaction.
                    GreenDaoUtil.messageGreenDao.insertInTx(messageGreenList);
                }
                if (dataBeanXList.get(i).getTable().equals("relation")) {
                    List<PushDbBean.DataBeanX.DataBean> dataBeanList = dataBeanXList.get(i).getData();
                    List<RelationGreen> relationGreenList = new ArrayList<>();
                    for (int j = 0; j < dataBeanList.size(); j++) {
                        PushDbBean.DataBeanX.DataBean pushBean = dataBeanList.get(j);
                        // The relation type is stored as text, so a type of 2 is saved as "2".
                        relationGreenList.add(new RelationGreen(null,
                                pushBean.getSelfname(),
                                pushBean.getUsername(),
                                pushBean.getType() + ""));
                    }
                    GreenDaoUtil.relationGreenDao.insertInTx(relationGreenList);
                }
                if (dataBeanXList.get(i).getTable().equals("block")) {
                    List<PushDbBean.DataBeanX.DataBean> dataBeanList = dataBeanXList.get(i).getData();
                    List<BlockListGreen> blockListGreenList = new ArrayList<>();
                    for (int j = 0; j < dataBeanList.size(); j++) {
                        PushDbBean.DataBeanX.DataBean pushBean = dataBeanList.get(j);
                        blockListGreenList.add(new BlockListGreen(null,
                                pushBean.getSelfname(),
                                pushBean.getUsername()));
                    }
                    GreenDaoUtil.blockListGreenDao.insertInTx(blockListGreenList);
                }
            }
            // Posted once after every entry is handled, even when the snapshot held no rows.
            EventBus.getDefault().post(new EventMessRefresh.LayoutRefresh());
        }
    };
    /**
     * Routes group events by type: chat messages are stored and broadcast, while live status,
     * watcher lists and top-three updates are only forwarded on EventBus.
     */
    public static Emitter.Listener groupAlertListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args[args.length - 1] != null) {
                try {
                    ((Ack) args[args.length - 1]).call("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String json = args[0].toString();
            Mlog.log("cmd-group-alert:" + json);
            SelfGroupSocket socket = GsonUtil.fromJson(json, SelfGroupSocket.class);
            // && binds tighter than ||, so TYPE_GROUP_SELF_MESSAGE needs structType "1" but
            // TYPE_GROUP_MESSAGE is taken whatever its structType; the later branches all require
            // "1".
            if (socket.getStructType().equals("1") && socket.getType() == RongJsonUtil.TYPE_GROUP_SELF_MESSAGE ||
                    socket.getType() == RongJsonUtil.TYPE_GROUP_MESSAGE) {//收到群聊消息
                // The row gets the local clock time and the logged-in user's username, plus the
                // sender, text, type and group id from the event; the constants and nulls fill the
                // other columns.
                GroupGreen groupGreen = new GroupGreen(null,
                        System.currentTimeMillis(),
                        LocalUserInfo.getUserInfo().getUsername(),
                        socket.getUsername(),
                        null,
                        null,
                        1,
                        socket.getMessage(),
                        null,
                        socket.getType(),
                        1,
                        1,
                        0,
                        null,
                        socket.getGroupId(),
                        null,
                        null,
                        null);
                GreenDaoUtil.groupGreenDao.insert(groupGreen);
                // The delete-self-message event is posted before the refresh that carries the new
                // row, and subscribers receive them in that posting order.
                EventBus.getDefault().post(new EventType.deleteSelfGroupMessage(socket.getGroupId(), socket.getMessage()));
                EventBus.getDefault().post(new EventMessRefresh(groupGreen));
            } else if (socket.getStructType().equals("1") && socket.getType() == RongJsonUtil.TYPE_GROUP_LIVE_STATUS) {//群工作室在线状态
                int status = socket.getStatus();
                // A status of 1 is sent as true; any other value, including 0, is sent as false.
                EventBus.getDefault().post(new EventType.GroupLiveStatus(socket.getGroupId(), status == 1));
            } else if (socket.getStructType().equals("1") && socket.getType() == RongJsonUtil.TYPE_GROUP_WATCHERS) {//群工作室在线用户
                EventBus.getDefault().post(new EventType.ListGroupWatcher(socket.getGroupId(), socket.getMessage()));
            } else if (socket.getStructType().equals("1") && socket.getType() == RongJsonUtil.TYPE_GROUP_TOP3) {//群工作室Top3
                EventBus.getDefault().post(new EventType.GroupTop3(socket));
            }
        }
    };
    /**
     * Parses an invite on the IO scheduler and hands it to handleInvite on the main thread.
     */
    public static Emitter.Listener inviteBroadcastListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args[args.length - 1] != null) {
                try {
                    ((Ack) args[args.length - 1]).call("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String json = args[0].toString();
            Mlog.log("cmd-invite-broadcast:" + json);
            Observable.just(json)
                    .map(new Func1<String, SocketInvite>() {
                        @Override
                        public SocketInvite call(String s) {
                            return parseInvite(s);
                        }

                        public SocketInvite parseInvite(String s) {
                            return GsonUtil.fromJson(s, SocketInvite.class);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SocketInvite>() {
                        @Override
                        public void onCompleted() {
                            // Unsubscribing on completion or error releases the subscriber once
                            // the single value has been handled.
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            unsubscribe();
                        }

                        @Override
                        public void onNext(SocketInvite socketInvite) {
                            handleInvite(socketInvite);
                        }

                        // Only invite type 1 opens an alert, and other types are dropped. A type 1
                        // invite is also dropped while hosting a live or App.isRefreshing is
                        // set.
                        public void handleInvite(SocketInvite socketInvite) {
                            int type = socketInvite.getData().getType();
                            String room = socketInvite.getData().getRoom();
                            switch (type) {
                                case 1:
                                    if (!App.isHostingLive && !App.isRefreshing){
                                        // Opens AlertActivity over the current activity with the
                                        // invite wrapped by PayLoad.setPayLoad and 2 as the third
                                        // argument.
                                        AlertActivity.launch(App.getCurrentActivity(), PayLoad.setPayLoad(socketInvite), 2);

                                    }
                                    break;
                            }
                        }
                    });
        }
    };
    /**
     * Shows a DiscoverAlertDialog built from the event; the JSON is parsed inside onNext on the
     * main thread, not in a separate map step.
     */
    public static Emitter.Listener discoverAlertListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[args.length - 1] != null) {
                try {
                    ((Ack) args[args.length - 1]).call("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final String json = args[0].toString();
            Mlog.log("cmd-discover-alert:" + json);
            Observable.just(json)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {

                        @Override
                        public void onNext(String o) {
                            showDiscoverAlert(o);
                        }

                        @Override
                        public void onCompleted() {
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            unsubscribe();
                        }


                        // A new dialog object is built over App.getCurrentActivity() for each
                        // event.
                        public void showDiscoverAlert(String json) {
                            DiscoverAlertBean alertBean = GsonUtil.fromJson(json, DiscoverAlertBean.class);
                            new DiscoverAlertDialog(App.getCurrentActivity()).showAlert(alertBean);
                        }
                    });
        }
    };
    /**
     * Applies server-side feature flags to the stored user info, but only when the event names the
     * logged-in user; events for other usernames are ignored.
     */
    public static Emitter.Listener updateUserStatusListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args[args.length - 1] != null) {
                try {
                    ((Ack) args[args.length - 1]).call("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final String json = args[0].toString();
            Mlog.log("cmd_update_ustatus:" + json);
            UpdateAuthorSocketBean authorSocketBean = GsonUtil.fromJson(json, UpdateAuthorSocketBean.class);
            if (authorSocketBean.getUsername().equals(LocalUserInfo.getUserInfo().getUsername())) {
                UserLoginBean userInfo = LocalUserInfo.getUserInfo();
                // Only these four flags are copied; every other field of the stored user keeps its
                // value before the object is saved and ChangeUserAuthor is posted.
                userInfo.setNewUser_android(authorSocketBean.getPayload().getNewUser_android());
                userInfo.setShow_secretParty(authorSocketBean.getPayload().getShow_secretParty());
                userInfo.setShow_mygift(authorSocketBean.getPayload().getShow_mygift());
                userInfo.setShow_primeVideo(authorSocketBean.getPayload().getShow_primeVideo());
                LocalUserInfo.saveUserInfo(userInfo);
                EventBus.getDefault().post(new EventType.ChangeUserAuthor());
            }
        }
    };
}
