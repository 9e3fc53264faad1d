package com.zenrafen.live.cake.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings of the app's HTTP clients from a PKCS12 keystore in a raw resource: its private key
 * is the client certificate and its certificates are the ones trusted. An empty or missing store
 * means no client certificate and the platform's trusted certificates.
 */
public class HttpsUtils {
    public static class SSLParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams createSslParams(Context context, int rawId, String storePassword, String keyPassword) {
        try {
            byte[] store = readRaw(context, rawId);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyManager[] keyManagers = null;
            if (store.length == 0) {
                tmf.init((KeyStore) null);
            } else {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(new ByteArrayInputStream(store), storePassword.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, keyPassword.toCharArray());
                keyManagers = kmf.getKeyManagers();
                tmf.init(keyStore);
            }
            SSLParams params = new SSLParams();
            for (TrustManager manager : tmf.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    params.trustManager = (X509TrustManager) manager;
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{params.trustManager}, null);
            params.sslSocketFactory = sslContext.getSocketFactory();
            return params;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("TLS setup failed", e);
        }
    }

    private static byte[] readRaw(Context context, int rawId) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (context == null) {
            return out.toByteArray();
        }
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Resources.NotFoundException e) {
            Mlog.log("HttpsUtils: no keystore, platform trust");
        }
        return out.toByteArray();
    }
}
