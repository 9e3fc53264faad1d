package com.zenrafen.live.cake.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.utils.glide.GlideLoder;

import java.util.UUID;

/**
 * Values the app sends with its requests (version, platform, install token, device id) and the
 * placeholders and loaders of its images.
 */
public class ParamUtil {
    public static String appVersion = "2.0.0";
    public static String platform = "android";
    /** The "channel" of a paid private-chat media play (the group one is "5"). */
    public static String channelType = "1";
    /** Online status values of the user. */
    public static String onFlag = "1";
    public static String offFlag = "0";
    private static String channelId;

    /** A random code for one login exchange (var1). */
    public static String generateRandomCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /** The install token ("uuid" of the requests): made once, kept in the preferences. */
    public static String getInstallUuid() {
        String token = LocalUserInfo.getString("install_uuid", "");
        if (TextUtils.isEmpty(token)) {
            token = generateUuid();
            LocalUserInfo.saveString("install_uuid", token);
        }
        return token;
    }

    /** The device id (deviceIdfa/deviceUuid); the install token where the platform has none. */
    public static String getDeviceId() {
        Context context = App.getAppContext();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getInstallUuid() : id;
    }

    public static String getVideoPriceText(Context context) {
        return String.format(context.getString(R.string.unlock_the_video), LocalUserInfo.getUserInfo().getVideoPrice());
    }

    public static String getPhotoPriceText(Context context) {
        return String.format(context.getString(R.string.unlock_the_video), LocalUserInfo.getUserInfo().getPhotoPrice());
    }

    public static String getBuyVideoMessage(Context context) {
        return String.format(context.getString(R.string.dialog_buy_video), LocalUserInfo.getUserInfo().getVideoPrice());
    }

    /** Default avatar of a gender (1 male). */
    public static int getItemLayout(int gender) {
        return gender == 1 ? R.drawable.male_bg : R.drawable.female_bg;
    }

    /** Gender icon (1 male). */
    public static int getItemLayoutAlt(int gender) {
        return gender == 1 ? R.mipmap.ic_icon_boy : R.mipmap.ic_icon_girl;
    }

    /** Placeholder of pictures and video covers. */
    public static int getPlaceholder() {
        return R.mipmap.img_bg_wf;
    }

    /** Placeholder of avatars. */
    public static int getPlaceholderResId() {
        return R.mipmap.default_head;
    }

    public static int getLoadingResId() {
        return getPlaceholder();
    }

    public static int getEmptyViewResId() {
        return getPlaceholderResId();
    }

    public static int getIconResId() {
        return getPlaceholder();
    }

    /** Rows of a top-3 list. */
    public static int getItemSize() {
        return 3;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Loads a picture; placeholder -1 (or 0) means none. */
    public static void loadImage(String url, Context context, ImageView view, int placeholder) {
        GlideLoder.load(url, context, view, placeholder);
    }

    public static void loadImage(String url, Context context, ImageView view) {
        loadImage(url, context, view, getPlaceholderResId());
    }

    public static void loadImageWithPlaceholder(String url, Context context, ImageView view, int placeholder) {
        loadImage(url, context, view, placeholder);
    }

    public static void loadAvatar(String url, Context context, ImageView view, int placeholder) {
        loadImage(url, context, view, placeholder);
    }

    public static void loadAvatar(String url, Context context, ImageView view) {
        loadImage(url, context, view);
    }

    public static void loadAvatarImage(String url, Context context, ImageView view, int placeholder) {
        loadImage(url, context, view, placeholder);
    }

    public static void loadCircleImage(String url, Context context, ImageView view, int placeholder) {
        GlideLoder.loadWithTransform(url, context, view, placeholder, new CircleCrop());
    }
}
