package com.zenrafen.live.cake.utils;

public class UrlUtil {
    public static String voiceCallBaseUrl = "http://s3.amazonaws.com/voicecall/";
    /**
     * The referrer value is URL-encoded: %3D stands for '=' and %26 for '&'.
     */
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=YOUR_APP_ID&referrer=af_tranid%3DYOUR_TRANSACTION_ID%26pid%3Dmission";
    public static String facebookGraphUrl = "https://graph.facebook.com";
}
