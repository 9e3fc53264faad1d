/*
 * Turns Firebase data messages into system notifications or in-app alerts. Each value in the data
 * map is parsed as JSON into MyNotification. If the app process is not in the foreground, a
 * notification is posted unless the payload names the logged-in user. If it is in the foreground,
 * only system notices act: they raise the unread count and show the mode 3 alert. showNotification
 * decides whether the notification gets a tap target. createNotificationIntent builds that target
 * and routes to MainActivity, SplashActivity or, through createPayloadIntent, LiveRoomActivity
 * with bundle extras.
 */
package com.zenrafen.live.cake.common.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.dialog.AlertActivity;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.MyNotification;
import com.zenrafen.live.cake.model.bean.PayLoad;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.cake.module.login.SplashActivity;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.Mlog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * This static counter is shared by every instance in the process and resets to 0 when the
     * process restarts. Ids then repeat, and a new notification replaces any still-visible one
     * with the same id.
     */
    public static int notificationId = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> messages = remoteMessage.getData();
        // Every entry becomes its own notification and the keys themselves are ignored, so a
        // message with two keys can produce two notifications.
        for (String key : messages.keySet()) {
            String msg = messages.get(key);
            Mlog.log("msg : " + msg);
            // The try sits inside the loop, so one bad value (malformed JSON, or a missing payload
            // in the foreground branch) is only logged and the remaining entries are still
            // processed.
            try {
                boolean isInBack = isAppInBackground(App.getAppContext());
                MyNotification myNotification = GsonUtil.fromJson(msg, MyNotification.class);
                if (isInBack) {
                    String loginUsername = App.getLoginUser().getUsername();
                    // With no logged-in username, nothing is shown while the app is in the
                    // background.
                    if (!TextUtils.isEmpty(loginUsername)) {
                        // A missing payload is always shown. A payload whose name equals the
                        // logged-in username is skipped, so with login "u1" and payload name "u1"
                        // no notification appears.
                        if (myNotification.getPayload() == null
                                || !loginUsername.equals(myNotification.getPayload().getName())) {
                            showNotification(myNotification);
                        }
                    }
                } else {
                    // In the foreground, payloads whose system value is not 1 produce nothing
                    // here.
                    PayLoad payload = myNotification.getPayload();
                    int p_system = payload.getSystem();
                    if (p_system == 1) {
                        // 系统公告
                        if (payload.getPpvideo() == 1) {
                            App.unreadCount++;
                            EventBus.getDefault().post(new EventType.ChangePPNum());
                        }

                        Intent intent = new Intent(this, MainActivity.class);
                        // The message text is copied into the payload before launching, so
                        // AlertActivity receives it with the payload.
                        payload.setMsg(myNotification.getMessage());
                        AlertActivity.launch(this, payload, 3);
                    }
                }
            } catch (Exception e) {
                Mlog.log(e.getMessage());
            }

        }
    }

    private void showNotification(MyNotification myNotification) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on API 26 and later. Creating a channel whose id already exists
        // reuses it, so repeating the call on every notification is harmless. VISIBILITY_SECRET
        // hides the notification on the lock screen.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {//Oreo 適配
            NotificationChannel notificationChannel = new NotificationChannel("Channel_Id", "Channel_Name", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET); //是否在鎖屏上顯示

            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        // While any of these App flags is set, the notification has no content intent, so tapping
        // it only dismisses it. createNotificationIntent is still called, and through
        // createPayloadIntent it can launch AlertActivity right away.
        if (App.isHostingLive
                || App.isInLiveRoom
                || App.isAppDebuggable
                || App.isWatching
                || App.isRefreshing
                || App.isInModeratorChat
                || App.isGroupBroadcasting)
        {
            Intent notifyIntent = createNotificationIntent(myNotification);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "Channel_Id")
                            .setSmallIcon(R.drawable.fig_logo)
                            .setContentTitle(myNotification.getName())
                            .setContentText(myNotification.getMessage())//body
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri);
            manager.notify(notificationId, notificationBuilder.build());
            // The counter is raised after notify, so the next notification gets a fresh id.
            notificationId++;
        } else
        {
            Intent notifyIntent = createNotificationIntent(myNotification);

            // Using notificationId as the request code keeps each PendingIntent distinct, so every
            // tap carries its own extras. FLAG_ONE_SHOT allows each one to be sent only once.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, notificationId, notifyIntent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "Channel_Id")
                            .setSmallIcon(R.drawable.fig_logo)
                            .setContentTitle(myNotification.getName())
                            .setContentText(myNotification.getMessage())//body
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(notifyPendingIntent);
            manager.notify(notificationId, notificationBuilder.build());
            notificationId++;
        }
    }

    /**
     * 点击通知 跳转界面
     *
     * @param myNotification
     * @return Intent
     */
    private Intent createNotificationIntent(MyNotification myNotification) {
        Intent intent;
        PayLoad payload = myNotification.getPayload();
        // There are three routes. With no payload the target is MainActivity. With a payload and
        // MainActivity on top of a task, createPayloadIntent decides. Otherwise SplashActivity
        // receives "1" under LiVE_TypEs and the whole MyNotification, which putExtra accepts only
        // as Serializable or Parcelable.
        if (payload != null) {
            if (isMainActivityOnTop()) {
                intent = createPayloadIntent(myNotification);
            } else {
                intent = new Intent(this, SplashActivity.class);
                intent.putExtra("LiVE_TypEs", "1");
                intent.putExtra("NOTIFICATION", myNotification);
            }
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        return intent;
    }

    public boolean isMainActivityOnTop() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // On API 21 and later this lists only this app's own tasks (and possibly home). The loop
        // checks the top activity of every returned task, and any match gives true.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
        boolean isTop = false;
        for (ActivityManager.RunningTaskInfo task : taskInfo) {
            String className = task.topActivity.getClassName();
            if (className.equals(MainActivity.class.getName())) {
                isTop = true;
            }
        }
        return isTop;
    }


    /**
     * 判断一个app是否处于后台
     *
     * @param context
     * @return
     */
    public static boolean isAppInBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named exactly like the package is examined. Any importance other
            // than IMPORTANCE_FOREGROUND counts as background, so VISIBLE (200) returns true. If
            // no such process is listed, the result is false.
            if (appProcess.processName.equals(context.getPackageName())) {
                /*
                BACKGROUND=400 EMPTY=500 FOREGROUND=100
                GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                 */
                Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }


    public Intent createPayloadIntent(MyNotification myNotification) {
        // This returns null when the system value is not 1 and the type is 0. Two branches also
        // launch AlertActivity while the intent is being built, not when the user taps.
        Intent intent = null;
        PayLoad payload = myNotification.getPayload();
        int p_system = payload.getSystem();
        int p_type = payload.getType();
        String p_room = payload.getRoom();
        if (p_system == 1) {
            // A system notice of type 4 opens LiveRoomActivity with the same watch extras as a
            // non-system type 4, but without LiVE_TypEs.
            if (p_type == 4) {
                intent = new Intent(this, LiveRoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("LiVE_rOom_nO", payload.getRoom());
                bundle.putString("LiVE_UsERNaME", payload.getUsername());
                bundle.putInt("LiVE_TypE", 1005);
                bundle.putInt("LiVE_WatCh_TyPE", 2);
                bundle.putInt("LiVE_SECRET_WatCh_TyPE", 3);
                bundle.putLong("LiVE_uiD1", 0L);
                bundle.putLong("LiVE_UiD2", 0L);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);    //加了这个属性就不会重复创建。如果已经存在的话由onNewIntent()处理
            } else {
                // Any other system notice targets MainActivity and also shows the mode 3 alert
                // immediately, with its message copied in.
                intent = new Intent(this, MainActivity.class);
                payload.setMsg(myNotification.getMessage());
                AlertActivity.launch(this, payload, 3);
            }
        } else if (p_type != 0) {
            // The room number goes into the bundle for every non-zero type. The default case
            // discards this bundle.
            intent = new Intent(this, LiveRoomActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("LiVE_rOom_nO", payload.getRoom());
            switch (p_type) {
                case 1:
                    // LiVE_TypEs is left out while hosting a live; LiVE_TypE is 1003 either
                    // way.
                    if (!App.isHostingLive) {
                        bundle.putString("LiVE_TypEs", "1");
                    }

                    bundle.putInt("LiVE_TypE", 1003);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);    //加了这个属性就不会重复创建。如果已经存在的话由onNewIntent()处理
                    break;
                // Cases 2 and 3 differ only in LiVE_WatCh_TyPE (0 versus 2). Neither adds
                // FLAG_ACTIVITY_SINGLE_TOP, so a tap can open a new LiveRoomActivity on top of an
                // existing one.
                case 2:
                    bundle.putString("LiVE_TypEs", "1");
                    bundle.putInt("LiVE_TypE", 1005);
                    bundle.putInt("LiVE_WatCh_TyPE", 0);
                    bundle.putLong("LiVE_uiD1", 0L);
                    bundle.putLong("LiVE_UiD2", 0L);
                    bundle.putString("LiVE_UsERNaME", payload.getUsername());
                    intent.putExtras(bundle);
                    break;
                case 3:
                    bundle.putString("LiVE_TypEs", "1");
                    bundle.putInt("LiVE_TypE", 1005);
                    bundle.putInt("LiVE_WatCh_TyPE", 2);
                    bundle.putLong("LiVE_uiD1", 0L);
                    bundle.putLong("LiVE_UiD2", 0L);
                    bundle.putString("LiVE_UsERNaME", payload.getUsername());
                    intent.putExtras(bundle);
                    break;
                case 4:
                    // The alert is skipped while hosting or refreshing, but the intent is built
                    // either way. LiVE_rOom_nO is written again here with the same value.
                    if (!App.isHostingLive && !App.isRefreshing) {
                        AlertActivity.launch(this, payload, 4);
                    }

                    bundle.putString("LiVE_TypEs", "1");
                    bundle.putString("LiVE_rOom_nO", payload.getRoom());
                    bundle.putString("LiVE_UsERNaME", payload.getUsername());
                    bundle.putInt("LiVE_TypE", 1005);
                    bundle.putInt("LiVE_WatCh_TyPE", 2);
                    bundle.putInt("LiVE_SECRET_WatCh_TyPE", 3);
                    bundle.putLong("LiVE_uiD1", 0L);
                    bundle.putLong("LiVE_UiD2", 0L);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);    //加了这个属性就不会重复创建。如果已经存在的话由onNewIntent()处理
                    break;
                default:
                    // Unknown types replace the LiveRoomActivity intent with MainActivity,
                    // dropping the bundle.
                    intent = new Intent(this, MainActivity.class);
                    break;
            }
        }
        return intent;
    }
}
