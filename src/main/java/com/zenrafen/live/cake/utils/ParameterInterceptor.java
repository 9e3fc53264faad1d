package com.zenrafen.live.cake.utils;

import android.text.TextUtils;

import com.zenrafen.live.cake.common.App;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters to every API request that does not carry them already: hs2 (the
 * session token), username (the signed-in user), version and platform. A form POST gets them as
 * form fields, any other request as query parameters. A value the call passes is never replaced;
 * a null argument (which Retrofit leaves out) is filled in.
 */
public class ParameterInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> params = commonParams();
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            FormBody.Builder body = new FormBody.Builder();
            Set<String> names = new HashSet<>();
            for (int i = 0; i < form.size(); i++) {
                names.add(form.name(i));
                body.addEncoded(form.encodedName(i), form.encodedValue(i));
            }
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!names.contains(param.getKey())) {
                    body.add(param.getKey(), param.getValue());
                }
            }
            request = request.newBuilder().method(request.method(), body.build()).build();
        } else {
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (request.url().queryParameter(param.getKey()) == null) {
                    url.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            request = request.newBuilder().url(url.build()).build();
        }
        return chain.proceed(request);
    }

    private static Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(App.hs2Token)) {
            params.put("hs2", App.hs2Token);
        }
        String username = App.getAppContext() == null ? null : App.getLoginUser().getUsername();
        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
        params.put("version", ParamUtil.appVersion);
        params.put("platform", ParamUtil.platform);
        return params;
    }
}
