package com.zenrafen.live.cake.utils;

public class UrlUtil {
    public static String voiceCallBaseUrl = serverUrl("http://s3.amazonaws.com/voicecall/");
    /**
     * The referrer value is URL-encoded: %3D stands for '=' and %26 for '&'.
     */
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=YOUR_APP_ID&referrer=af_tranid%3DYOUR_TRANSACTION_ID%26pid%3Dmission";
    public static String facebookGraphUrl = "https://graph.facebook.com";

    /**
     * The one setting that points the app at another server: the system property cake.server
     * (such as http://127.0.0.1:8080). When it is set, the scheme, host and port of the given URL
     * are replaced by it; otherwise the URL is returned as it is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("cake.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }
}
