// Stands in for Amazon S3 (bucket "voicecall": the PUT, multipart and GET calls the AWS SDK makes,
// path-style) and the backend's file upload, and serves the small web pages the app opens.
package com.zenrafen.live.cake.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

final class Files {
    static final String BUCKET = "voicecall/";
    private final Db db;
    /** Multipart uploads in progress: upload id -> part number -> bytes. */
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new HashMap<>();

    Files(Db db) {
        this.db = db;
    }

    void register(Map<String, CakeServer.Api> m) {
        // the plain pages
        for (String[] p : new String[][]{{"policy", "Privacy policy", "We keep the data you give us to run your account and delete it when you close it."},
                {"terms", "Terms of use", "Be kind, respect other people, and do not share what is not yours."},
                {"support", "Support", "Write to us from the app's Settings, Customer service."},
                {"faq", "FAQ", "Tokens buy gifts and unlock videos; diamonds are what you earn from gifts and can be cashed out."},
                {"cashout", "Cash out", "Diamonds can be cashed out once you have 1000 or more."},
                {"system", "News", "No news right now."},
                {"promo", "Our other apps", "More apps are coming soon."},
                {"promo2", "Our other apps", "More apps are coming soon."},
                {"signup_confirm", "Welcome", "By signing up you accept the terms of use and the privacy policy."},
                {"update", "Please update", "This version of the app can no longer be used. <a href='market://details?id=com.zenrafen.live.cake'>Get the new version</a>."},
                {"dashboard", "My dashboard", "Your statistics will appear here."},
                {"video", "Video", "Open the app to watch this video."}}) {
            m.put(p[0], r -> page(p[1], "<p>" + p[2] + "</p>"));
        }
        m.put("promoteShare", r -> page("Join me", "<p>Sign up with the invitation code <b>" + esc(r.s("code"))
                + "</b> and we both get free tokens.</p>"));
        // the page of a host's live room, the link a shared clip goes out with
        m.put("liveshare", r -> {
            Db.User host = db.user(r.s("username"));
            if (host == null) {
                return page("Not found", "<p>This link is not valid.</p>");
            }
            boolean live = db.rooms.values().stream().anyMatch(room -> room.status == 1 && room.host.equalsIgnoreCase(host.name));
            return page(esc(host.nickname) + "'s live room", live ? "<p>" + esc(host.nickname) + " is live now. Open the app to watch.</p>"
                    : "<p>" + esc(host.nickname) + " is not live right now.</p>");
        });
        m.put("forgetpwd", r -> {
            if (r.s("email").isEmpty()) {
                return page("Forgot your password?", "<form method='post'><p>Your e-mail:</p><input name='email' type='email'>"
                        + "<button type='submit'>Send me a new password</button></form>");
            }
            Db.User u = db.user(r.s("email"));
            if (u != null && !u.password.isEmpty()) {
                String pw = Db.md5(u.name + Db.now()).substring(0, 8);
                u.password = Db.md5(pw);
                Db.log("e-mail to " + r.s("email") + ": your new password is " + pw);
            }
            return page("Check your e-mail", "<p>If " + esc(r.s("email")) + " has an account, a new password is on its way.</p>");
        });
        m.put("siorpt/cakeUserInfo", r -> {
            Db.User admin = db.user(r.s("u2")), u = db.user(r.s("username"));
            if (admin == null || admin.admin != 1 || u == null) {
                return page("Not allowed", "<p>This page is for admins.</p>");
            }
            return page("User " + esc(u.name), "<table><tr><td>Nickname</td><td>" + esc(u.nickname) + "</td></tr><tr><td>Tokens</td><td>"
                    + u.tokens + "</td></tr><tr><td>Diamonds</td><td>" + u.diamonds + "</td></tr><tr><td>Followers</td><td>"
                    + u.followers.size() + "</td></tr><tr><td>Banned</td><td>" + db.banned(u) + "</td></tr><tr><td>Push token</td><td>"
                    + esc(u.pushToken) + "</td></tr><tr><td>Room</td><td>"
                    + esc(r.s("roomno")) + "</td></tr></table>");
        });
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>"
                + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    /** Handles the bucket and the multipart upload; false for any other path. */
    boolean handle(String path, HttpServletRequest req, HttpServletResponse resp) throws IOException {
        if (path.equals("upload") && req.getContentType() != null && req.getContentType().startsWith("multipart/")) {
            upload(req, resp);
            return true;
        }
        if (!path.startsWith(BUCKET)) {
            return false;
        }
        String key = URLDecoder.decode(path.substring(BUCKET.length()), "UTF-8");
        String method = req.getMethod(), uploadId = req.getParameter("uploadId");
        synchronized (db) {
            if (method.equals("PUT") && uploadId != null) {
                TreeMap<Integer, byte[]> parts = uploads.get(uploadId);
                if (parts == null) {
                    s3Error(resp, 404, "NoSuchUpload");
                    return true;
                }
                byte[] data = body(req);
                parts.put(Integer.parseInt(req.getParameter("partNumber")), data);
                resp.setHeader("ETag", "\"" + md5(data) + "\"");
            } else if (method.equals("PUT")) {
                byte[] data = body(req);
                db.files.put(key, new Db.Blob(data, req.getContentType()));
                resp.setHeader("ETag", "\"" + md5(data) + "\"");
                Db.log("stored " + BUCKET + key + " (" + data.length + " bytes)");
            } else if (method.equals("POST") && req.getParameter("uploads") != null) {
                String id = Db.md5(key + Db.now() + db.rnd.nextLong());
                uploads.put(id, new TreeMap<>());
                xml(resp, "<InitiateMultipartUploadResult><Bucket>voicecall</Bucket><Key>" + esc(key) + "</Key><UploadId>" + id
                        + "</UploadId></InitiateMultipartUploadResult>");
            } else if (method.equals("POST") && uploadId != null) {
                TreeMap<Integer, byte[]> parts = uploads.remove(uploadId);
                if (parts == null) {
                    s3Error(resp, 404, "NoSuchUpload");
                    return true;
                }
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (byte[] p : parts.values()) {
                    all.write(p);
                }
                db.files.put(key, new Db.Blob(all.toByteArray(), null));
                Db.log("stored " + BUCKET + key + " (" + all.size() + " bytes, " + parts.size() + " parts)");
                xml(resp, "<CompleteMultipartUploadResult><Location>/" + BUCKET + esc(key) + "</Location><Bucket>voicecall</Bucket><Key>"
                        + esc(key) + "</Key><ETag>\"" + md5(all.toByteArray()) + "-" + parts.size() + "\"</ETag></CompleteMultipartUploadResult>");
            } else if (method.equals("DELETE")) {
                if (uploadId != null) {
                    uploads.remove(uploadId);
                } else {
                    db.files.remove(key);
                }
                resp.setStatus(204);
            } else {
                Db.Blob b = db.files.get(key);
                if (b == null) {
                    s3Error(resp, 404, "NoSuchKey");
                    return true;
                }
                resp.setContentType(b.type != null ? b.type : guess(key));
                resp.setContentLength(b.data.length);
                resp.setHeader("ETag", "\"" + md5(b.data) + "\"");
                if (!method.equals("HEAD")) {
                    resp.getOutputStream().write(b.data);
                }
            }
        }
        return true;
    }

    private void upload(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        try {
            StringBuilder urls = new StringBuilder();
            for (Part p : req.getParts()) {
                if (p.getSubmittedFileName() == null) {
                    continue;
                }
                String name = p.getSubmittedFileName().replaceAll("[^A-Za-z0-9._-]", "_");
                byte[] data = Req.readAll(p.getInputStream());
                synchronized (db) {
                    db.files.put(name, new Db.Blob(data, p.getContentType()));
                }
                urls.append(urls.length() == 0 ? "" : ",").append("/").append(BUCKET).append(name);
            }
            resp.setContentType("application/json");
            resp.getWriter().write(Req.ok("url", urls.toString()).toString());
        } catch (javax.servlet.ServletException e) {
            resp.getWriter().write(Req.fail("The upload could not be read").toString());
        }
    }

    /** The request body; an "aws-chunked" body (SigV4 streaming) is unwrapped to its data. */
    private static byte[] body(HttpServletRequest req) throws IOException {
        byte[] raw = Req.readAll(req.getInputStream());
        String enc = String.valueOf(req.getHeader("Content-Encoding")) + String.valueOf(req.getHeader("x-amz-content-sha256"));
        if (!enc.contains("aws-chunked") && !enc.contains("STREAMING-")) {
            return raw;
        }
        InputStream in = new ByteArrayInputStream(raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            StringBuilder line = new StringBuilder();
            for (int c; (c = in.read()) != '\n'; ) {
                if (c < 0) {
                    return out.toByteArray();
                }
                line.append((char) c);
            }
            String head = line.toString().trim();
            int size = Integer.parseInt(head.contains(";") ? head.substring(0, head.indexOf(';')) : head, 16);
            if (size == 0) {
                return out.toByteArray();
            }
            byte[] chunk = new byte[size];
            int n = in.read(chunk, 0, size);
            out.write(chunk, 0, Math.max(n, 0));
            in.read();
            in.read();
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String guess(String key) {
        String k = key.toLowerCase();
        return k.endsWith(".mp4") ? "video/mp4" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg"
                : k.endsWith(".png") ? "image/png" : k.endsWith(".gif") ? "image/gif" : "application/octet-stream";
    }

    private static void xml(HttpServletResponse resp, String body) throws IOException {
        resp.setContentType("application/xml");
        resp.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
    }

    private static void s3Error(HttpServletResponse resp, int status, String code) throws IOException {
        resp.setStatus(status);
        xml(resp, "<Error><Code>" + code + "</Code><Message>" + code + "</Message></Error>");
    }
}
