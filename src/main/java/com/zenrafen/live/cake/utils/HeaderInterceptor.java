package com.zenrafen.live.cake.utils;

import android.os.Build;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the app to the server on every request: User-Agent with the app version and platform, and
 * the user's language.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("User-Agent", "Cake/" + ParamUtil.appVersion + " (" + ParamUtil.platform + " "
                        + Build.VERSION.RELEASE + "; " + Build.MODEL + ")")
                .header("Accept-Language", Locale.getDefault().toLanguageTag())
                .build();
        return chain.proceed(request);
    }
}
