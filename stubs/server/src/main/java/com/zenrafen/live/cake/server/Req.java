// Stands in for the backend's request handling: query and form fields of one REST call, read
// leniently (unknown and duplicate fields are accepted), and the reply helpers.
package com.zenrafen.live.cake.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

final class Req {
    final Map<String, String> p = new HashMap<>();
    String body = "";
    /** The server's own address as the caller reached it (scheme://host:port), for links in replies. */
    String base = "";

    Req(HttpServletRequest req) throws IOException {
        base = req.getScheme() + "://" + req.getHeader("Host");
        String type = req.getContentType() == null ? "" : req.getContentType();
        if (type.startsWith("application/json") || type.startsWith("text/")) {
            body = new String(readAll(req.getInputStream()), "UTF-8");
        }
        for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet()) {
            p.put(e.getKey(), e.getValue().length > 0 ? e.getValue()[0] : "");
        }
    }

    Req(Map<String, String> params) {
        p.putAll(params);
    }

    /** The first non-empty value among the given names, else "". */
    String s(String... names) {
        for (String n : names) {
            String v = p.get(n);
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return "";
    }

    int i(String... names) {
        try {
            return (int) Double.parseDouble(s(names));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    long l(String... names) {
        try {
            return (long) Double.parseDouble(s(names));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A JSON object from alternating keys and values. */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            try {
                o.put((String) kv[k], kv[k + 1] == null ? "" : kv[k + 1]);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
        return o;
    }

    static JSONObject put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v == null ? "" : v);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONObject ok(Object... kv) {
        JSONObject o = o(kv);
        put(o, "success", 1);
        return o.has("status") ? o : put(o, "status", 1);
    }

    static JSONObject fail(String message, Object... kv) {
        JSONObject o = o(kv);
        put(o, "message", message);
        if (!o.has("success")) {
            put(o, "success", 0);
        }
        return o.has("status") ? o : put(o, "status", -1);
    }

    static JSONArray arr(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object x : items) {
            a.put(x);
        }
        return a;
    }
}
