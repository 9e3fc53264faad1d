package com.zenrafen.live.cake.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import com.zenrafen.live.cake.common.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import okhttp3.ResponseBody;

/**
 * Media names and URLs (videos and pictures live in the voicecall bucket as NAME.mp4 and
 * NAME.jpg; a shared video's message is "sharer,url"), times, the local cache, hashes and small
 * checks. Dates are "yyyy-MM-dd HH:mm:ss" in UTC.
 */
public class Utils {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    // ---- hashes ----
    public static String sign(String text) {
        return MD5Help.md5(text);
    }

    public static String hash(String text) {
        return sign(text);
    }

    public static String getHash(String text) {
        return sign(text);
    }

    // ---- media names and URLs ----
    /** The last path segment without query and extension: ".../voicecall/abc.mp4?x" gives "abc". */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url.split("[?#]")[0];
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getVideoName(String url) {
        return getFileName(url);
    }

    public static String getVideoKey(String url) {
        return getFileName(url);
    }

    public static String getVideoId(String url) {
        return getFileName(url);
    }

    public static String getStoryName(String url) {
        return getFileName(url);
    }

    public static String getUuid(String url) {
        return getFileName(url);
    }

    /** The video name of a message that is a url or "sharer,url". */
    public static String extractVideoId(String message) {
        return getFileName(message != null && message.contains(",") ? getVideoUrl(message) : message);
    }

    /** The url part of a "sharer,url" message. */
    public static String getVideoUrl(String message) {
        return message.substring(message.indexOf(',') + 1);
    }

    /** The sharer part of a "sharer,url" message. */
    public static String getShareHost(String message) {
        int comma = message.indexOf(',');
        return comma < 0 ? null : message.substring(0, comma);
    }

    /** A bucket key or name made absolute; absolute URLs and local paths stay as they are. */
    public static String toFullUrl(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://") || path.startsWith("/") || path.startsWith("data:")) {
            return path;
        }
        return UrlUtil.voiceCallBaseUrl + path;
    }

    public static String getImageUrl(String path) {
        return toFullUrl(path);
    }

    /** A picture reference: a URL, a path or name, or a Base64 JPEG (the sender's own video cover). */
    public static String buildImageUrl(String image) {
        if (image != null && image.startsWith("/9j/")) {
            return "data:image/jpeg;base64," + image;
        }
        return toFullUrl(image);
    }

    /** The cover of a video (or of a name): the same name with ".jpg". */
    public static String getThumbUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int slash = url.lastIndexOf('/');
        int dot = url.lastIndexOf('.');
        String base = dot > slash ? url.substring(0, dot) : url;
        return toFullUrl(base + ".jpg");
    }

    public static String getVideoThumbnailUrl(String name) {
        return getThumbUrl(name);
    }

    public static String getStoryCoverUrl(String storyId) {
        return getThumbUrl(storyId);
    }

    public static String getThumbnailPath(String name) {
        return getThumbUrl(name);
    }

    /** The cover file name of a story video. */
    public static String parseStory(String story) {
        return getFileName(story) + ".jpg";
    }

    // ---- local files ----
    public static String getAppDir() {
        Context context = App.getAppContext();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static String getCacheDir() {
        return App.getAppContext().getCacheDir().getAbsolutePath();
    }

    public static String getCachePath() {
        return getCacheDir();
    }

    /** The cached copy of a video, or "" when it is not cached. */
    public static String getLocalPath(String url) {
        File file = new File(getCacheDir(), getFileName(url) + ".mp4");
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /** Where the share picture of a video is kept. */
    public static String getShareImagePath(String name) {
        return new File(getCacheDir(), name + "_share.jpg").getAbsolutePath();
    }

    public static void deleteFile(String url) {
        String path = getLocalPath(url);
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    public static void saveBytesToFile(byte[] bytes, String extension) throws IOException {
        File file = new File(getCacheDir(), UUID.randomUUID() + extension);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** Saves a downloaded video in the cache; returns its path, or null when it fails. */
    public static String saveFile(ResponseBody body) {
        File file = new File(getCacheDir(), UUID.randomUUID() + ".mp4");
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Mlog.log("saveFile: " + e.getMessage());
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }

    /** The size of the cache, such as "1.5MB". */
    public static String getCacheSize() {
        double mb = sizeOf(App.getAppContext().getCacheDir()) / (1024.0 * 1024.0);
        return String.format(Locale.US, "%.1fMB", mb);
    }

    public static void clearCache() {
        deleteContents(App.getAppContext().getCacheDir());
    }

    /** The replay messages blob: gunzipped when it is gzip, else as it is. */
    public static byte[] decode(byte[] data) {
        if (data == null || data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b) {
            return data;
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            Mlog.log("decode: " + e.getMessage());
            return data;
        }
    }

    /** Shares a video: keeps its picture at the share path and sends the link. */
    public static void shareVideo(Context context, String name, Bitmap picture, String url) {
        try (OutputStream out = new FileOutputStream(getShareImagePath(name))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Mlog.log("shareVideo: " + e.getMessage());
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(send, null));
    }

    // ---- times ----
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * A time as "yyyy-MM-dd HH:mm:ss": epoch milliseconds (or seconds), ISO 8601 ("...T...Z") or
     * that form already.
     */
    public static String convertTime(Object time) {
        String text = String.valueOf(time).trim();
        if (text.matches("\\d+")) {
            long value = Long.parseLong(text);
            return format(DATE_FORMAT).format(new Date(value < 100000000000L ? value * 1000 : value));
        }
        text = text.replace('T', ' ');
        return text.length() > 19 ? text.substring(0, 19) : text;
    }

    public static String normalizeDate(Object time) {
        return convertTime(time);
    }

    public static String parseDate(Object time) {
        return convertTime(time);
    }

    /** Epoch milliseconds of a date in the given pattern, 0 when it does not parse. */
    public static long parseTime(String date, String pattern) {
        try {
            return format(pattern).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long parseDate(String date, String pattern) {
        return parseTime(date, pattern);
    }

    /** A playback position in milliseconds, cut to the whole second. */
    public static long toVideoTime(int positionMs) {
        return positionMs / 1000 * 1000L;
    }

    /** A length in milliseconds as "m:ss" or "h:mm:ss". */
    public static String formatDuration(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        long h = seconds / 3600;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(int ms) {
        return formatDuration(ms);
    }

    /** Time left in milliseconds as "hh:mm:ss" (hours may pass 24). */
    public static String formatRemaining(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatCountdown(Long ms) {
        return formatRemaining(ms == null ? 0 : ms);
    }

    // ---- device and checks ----
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** An id made from the device's build fields. */
    public static String getDeviceIdentifier(Context context) {
        return MD5Help.md5(Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT);
    }

    public static String getRandomString(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return text.toString();
    }

    public static boolean isAlphanumeric(String text) {
        return text != null && text.matches("[A-Za-z0-9]+");
    }

    public static boolean isLettersOrDigits(String text) {
        return isAlphanumeric(text);
    }

    public static boolean isValidEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** The flag picture of a country code (drawable "flag_xx"), or null. */
    public static Drawable getCountryFlag(Context context, String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        int id = context.getResources().getIdentifier("flag_" + countryCode.toLowerCase(Locale.US), "drawable",
                context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Closes a screen that was slid away, with no closing animation. */
    public static void finishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
