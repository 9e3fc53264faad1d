/*
 * Builds the shared OkHttp clients and turns Retrofit interfaces into callable services. Both
 * clients add the header, parameter and logging interceptors, use 20-second timeouts and the
 * socket factory from sslParams; unsafeHttpClient also limits itself to HTTP/1.1. createService
 * and createUnsafeService build from a Gson builder that has the RxJava call adapter, while
 * createJsonService uses JsonConverterFactory without an adapter. Static fields initialize top to
 * bottom when the class first loads.
 */
package com.zenrafen.live.cake.api;

import android.text.TextUtils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.json.JsonConverterFactory;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.utils.HeaderInterceptor;
import com.zenrafen.live.cake.utils.HttpsUtils;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParameterInterceptor;
import com.zenrafen.live.cake.utils.UrlUtil;
import com.twitter.sdk.android.core.TwitterApiClient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator extends TwitterApiClient {

    private static HttpLoggingInterceptor loggingInterceptor;
    @SuppressWarnings("FieldCanBeLocal")
    private static String sslStorePassword = "STORE_PASSWORD_PLACEHOLDER";   //签证库密码
    private static String sslKeyPassword = "KEY_PASSWORD_PLACEHOLDER";     //密钥密码
    @SuppressWarnings("FieldCanBeLocal")
    private static HttpsUtils.SSLParams sslParams = HttpsUtils.createSslParams(App.getAppContext(), R.raw.cake, sslStorePassword, sslKeyPassword);

    /**
     * Application interceptors run in the order added, so the logger, added last, sees the request
     * after the header and parameter interceptors have run.
     */
    public static OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(new HeaderInterceptor())
            .addInterceptor(new ParameterInterceptor())
            .addInterceptor(getLoggingInterceptor())
            .retryOnConnectionFailure(true)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
            .build();

    private static Retrofit.Builder rxRetrofitBuilder = new Retrofit.Builder()
            .baseUrl(UrlUtil.serverUrl("https://www.live-app.example/"))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * Has no call adapter, so services created from it can only use Call return types, not
     * Observable.
     */
    private static Retrofit.Builder jsonRetrofitBuilder = new Retrofit.Builder()
            .baseUrl(UrlUtil.serverUrl("https://www.live-app.example/"))
            .addConverterFactory(JsonConverterFactory.create());

    //------------------------------仅使用HTTP/1.1的httpClient-------------------------------------------
    public static OkHttpClient unsafeHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new HeaderInterceptor())
            .addInterceptor(new ParameterInterceptor())
            .addInterceptor(getLoggingInterceptor())
            .retryOnConnectionFailure(true)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
            .protocols(Collections.singletonList(Protocol.HTTP_1_1))
            .build();

    /**
     * Both clients receive this same instance, because the lazy check creates it only once.
     */
    public static HttpLoggingInterceptor getLoggingInterceptor() {
        if (loggingInterceptor == null) {
            synchronized (ServiceGenerator.class) {
                if (loggingInterceptor == null) {
                    loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            if(App.isDebuggable && !TextUtils.isEmpty(message)){
                                // Safe to take one character because isEmpty has already excluded
                                // empty messages; for example a message starting "[{" is logged.
                                String firstChar = message.substring(0, 1);
                                // only JSON bodies are logged
                                if ("{".equals(firstChar) || "[".equals(firstChar)) {
                                    Mlog.log("获取json---:" + message);
                                }
                            }
                        }
                    });
                }
            }
        }
        // BODY level makes OkHttp pass headers and full bodies to the logger. The filter above
        // then keeps only debug-build lines that start like JSON.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    public static <T> T createService(Class<T> clazz) {
        // The builder is shared, so the client is set again just before each build. Each call
        // returns a service backed by a new Retrofit that uses httpClient.
        Retrofit retrofit = rxRetrofitBuilder.client(httpClient).build();
        return retrofit.create(clazz);
    }

    public static <T> T createJsonService(Class<T> clazz) {
        Retrofit retrofit = jsonRetrofitBuilder.client(httpClient).build();
        return retrofit.create(clazz);
    }

    public static SSLSocketFactory createUnsafeSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Passing null key and trust managers makes the SSLContext fall back to the platform
            // defaults.
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final KeyManagementException e) {
            e.printStackTrace();
        }
        // Returns null if TLS is unavailable or init fails, since the exceptions are only printed.
        return ssfFactory;
    }

    public static <T> T createUnsafeService(Class<T> clazz) {
        Retrofit retrofit = rxRetrofitBuilder.client(unsafeHttpClient).build();
        return retrofit.create(clazz);
    }
}
