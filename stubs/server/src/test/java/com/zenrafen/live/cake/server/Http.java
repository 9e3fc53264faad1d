// Test helper: a server per test class, form POSTs as the app sends them, and fresh accounts.
package com.zenrafen.live.cake.server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public abstract class Http {
    static CakeServer server;
    static int n;

    @BeforeClass
    public static void startServer() {
        server = CakeServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static String base() {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    static String call(String path, Object... kv) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            form.append(form.length() == 0 ? "" : "&").append(kv[k]).append('=').append(URLEncoder.encode(String.valueOf(kv[k + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(Req.readAll(in), "UTF-8");
        }
    }

    static JSONObject post(String path, Object... kv) throws IOException {
        return new JSONObject(call(path, kv));
    }

    static JSONArray list(String path, Object... kv) throws IOException {
        return new JSONArray(call(path, kv));
    }

    /** Signs up a new account and returns its hs2 session token. */
    static String signup(String name) throws IOException {
        JSONObject b = post("signup", "username", name, "password", "secret1", "var1", "c1", "uuid", "dev", "nickname", name);
        return Db.md5(b.getString("invite_code") + "_" + b.getString("username"));
    }

    static String user(String prefix) {
        return prefix + (++n) + "@mail.example";
    }
}
