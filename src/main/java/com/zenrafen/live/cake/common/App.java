package com.zenrafen.live.cake.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.FacebookSdk;
import com.greendao.gen.GreenDaoManager;
import com.zenrafen.live.cake.common.agora.WorkerThread;
import com.zenrafen.live.cake.common.service.CakeService;
import com.zenrafen.live.cake.common.service.ReceiveMessWorker;
import com.zenrafen.live.cake.common.socketio.SocketEmit;
import com.zenrafen.live.cake.common.socketio.SocketIM;
import com.zenrafen.live.cake.common.socketio.SocketKey;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.module.login.LoginActivity;
import com.zenrafen.live.cake.utils.ActivityCollection;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.UrlUtil;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The application: process-wide state and the start work (preferences, database, Agora worker,
 * Socket.IO client and its listeners, IM message worker). Signing in, connecting the socket as
 * the user, the RongIM connection and CakeService are started by MainActivity.
 */
public class App extends Application {
    private static App instance;
    private static Activity currentActivity;
    private WorkerThread workerThread;
    private HttpProxyCacheServer proxyCacheServer;

    /** md5(invite_code + "_" + username) of the signed-in user, "" when signed out (pref "app_hs2"). */
    public static String hs2Token = "";
    /** Tokens some calls put in the hs2 slot. Null: Retrofit then leaves the field out and
     * ParameterInterceptor fills in hs2Token. */
    public static String token, clientTag, clientType;
    /** The system account: messages from adminEmail are shown as from systemEmail ("Cake TV"). */
    public static String adminEmail = "admin";
    public static String systemEmail = "system";
    public static String systemUsername = systemEmail;
    /** IM transports of private messages; imTransport is the one in use (UserLoginBean.im_instance_type). */
    public static final int IM_VIA_SDK = 1;
    public static final int IM_VIA_SOCKET = 2;
    public static int imTransport = IM_VIA_SOCKET;
    /** 1 while a signed-in session wants its socket reconnected after a drop (LoginActivity sets 0). */
    public static int socketReconnectWanted;
    public static boolean isDebuggable, isAppDebuggable;
    public static boolean isInModeratorChat, isNonOrganicInstall, isGroupBroadcasting, isRefreshing, imInitialized;
    public static boolean isInLiveRoom, isWatching, messagingDisabled, isHostingLive, hideContactButtons;
    public static int loginStatus, unreadCount, ppReplayCount;
    /** The app volume of the live rooms (0 to 200). */
    public static int roomVolume = 100;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isDebuggable = isAppDebuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        LocalUserInfo.initPreferences(this);
        hs2Token = LocalUserInfo.getString("app_hs2", "");
        int imType = getLoginUser().getIm_instance_type();
        imTransport = imType > 0 ? imType : IM_VIA_SOCKET;
        registerActivityLifecycleCallbacks(activityTracker);
        GreenDaoManager.init(this);
        // The share dialog of the live rooms needs the Facebook SDK (its app id is in the manifest).
        FacebookSdk.sdkInitialize(getApplicationContext());
        GreenDaoUtil.init();
        workerThread = new WorkerThread(this);
        workerThread.start();
        try {
            IO.Options options = new IO.Options();
            // SocketIM asks for a reconnect itself (EventType.ConnectSocket) after a drop.
            options.reconnection = false;
            SocketIM.getInstance().setSocket(IO.socket(UrlUtil.serverUrl("https://www.live-app.example/"), options));
            registerSocketListeners();
        } catch (URISyntaxException e) {
            Mlog.log("socket url: " + e.getMessage());
        }
        ReceiveMessWorker.getInstance(this);
    }

    /**
     * Registers the app-wide socket listeners afresh on the current socket. A disconnect removes
     * every listener, so this runs again before each SocketIM.connect().
     */
    public static void registerSocketListeners() {
        SocketIM im = SocketIM.getInstance();
        im.removeAllListeners();
        im.addListener("cmd_logout", SocketEmit.logoutListener);
        im.addListener("cmd_system_alert", SocketEmit.systemAlertListener);
        im.addListener("system_pushDb", SocketEmit.pushDbListener);
        im.addListener("cmd-group-alert", SocketEmit.groupAlertListener);
        im.addListener("cmd-invite-broadcast", SocketEmit.inviteBroadcastListener);
        im.addListener("cmd-discover-alert", SocketEmit.discoverAlertListener);
        im.addListener(SocketKey.updateUserStatusCommand, SocketEmit.updateUserStatusListener);
        im.addListener("private_message", LiveKit.privateSocketListener);
    }

    private final ActivityLifecycleCallbacks activityTracker = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
            ActivityCollection.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityCollection.getInstance().removeActivity(activity);
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public static Context getAppContext() {
        return instance;
    }

    /** The activity in front (the last one created or resumed). */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static UserLoginBean getLoginUser() {
        return LocalUserInfo.getUserInfo();
    }

    public static UserLoginBean getCurrentUser() {
        return getLoginUser();
    }

    public static UserLoginBean getUserInfo() {
        return getLoginUser();
    }

    public static void saveLoginUser(UserLoginBean user) {
        LocalUserInfo.saveUserInfo(user);
    }

    public static boolean isDebugBuild() {
        return isDebuggable;
    }

    /** Called where a finished send needs no further work. */
    public static void doNothing() {
    }

    /** The Agora worker, once its engine is ready. */
    public WorkerThread getWorkerThread() {
        workerThread.waitUntilReady();
        return workerThread;
    }

    public synchronized HttpProxyCacheServer getProxyCacheServer() {
        if (proxyCacheServer == null) {
            proxyCacheServer = new HttpProxyCacheServer(this);
        }
        return proxyCacheServer;
    }

    public HttpProxyCacheServer getProxy() {
        return getProxyCacheServer();
    }

    /**
     * Signs the user out (also when the server forces it): drops the socket and the IM session,
     * stops CakeService, forgets the user and the token, and opens the login screen.
     */
    public void logout(Activity activity) {
        socketReconnectWanted = 0;
        SocketIM.getInstance().disconnect();
        LiveKit.logout();
        stopService(new Intent(this, CakeService.class));
        LocalUserInfo.clearUserData();
        hs2Token = "";
        LocalUserInfo.saveString("app_hs2", "");
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}
