package com.zenrafen.live.cake.server;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FilesTest extends Http {

    private static String s3(String method, String path, byte[] body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        c.setRequestMethod(method);
        for (int k = 0; k + 1 < headers.length; k += 2) {
            c.setRequestProperty(headers[k], headers[k + 1]);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getInputStream()) {
            String etag = c.getHeaderField("ETag");
            return (etag == null ? "" : etag) + new String(Req.readAll(in), "UTF-8");
        }
    }

    @Test
    public void uploadsLandInTheBucketAndAreServedBack() throws Exception {
        String etag = s3("PUT", "voicecall/a.jpg", "hello".getBytes("UTF-8"), "Content-Type", "image/jpeg");
        assertEquals("\"" + Db.md5("hello") + "\"", etag);
        assertEquals("hello", s3("GET", "voicecall/a.jpg", null).substring(etag.length()));
        String chunked = "5;chunk-signature=ab\r\nworld\r\n0;chunk-signature=cd\r\n\r\n";
        s3("PUT", "voicecall/b.mp4", chunked.getBytes("UTF-8"), "Content-Encoding", "aws-chunked",
                "x-amz-content-sha256", "STREAMING-AWS4-HMAC-SHA256-PAYLOAD");
        assertTrue(s3("GET", "voicecall/b.mp4", null).endsWith("world"));
        Matcher id = Pattern.compile("<UploadId>(\\w+)</UploadId>").matcher(s3("POST", "voicecall/c.mp4?uploads", new byte[0]));
        assertTrue(id.find());
        s3("PUT", "voicecall/c.mp4?partNumber=2&uploadId=" + id.group(1), "two".getBytes("UTF-8"));
        s3("PUT", "voicecall/c.mp4?partNumber=1&uploadId=" + id.group(1), "one".getBytes("UTF-8"));
        s3("POST", "voicecall/c.mp4?uploadId=" + id.group(1), "<CompleteMultipartUpload/>".getBytes("UTF-8"));
        assertTrue(s3("GET", "voicecall/c.mp4", null).endsWith("onetwo"));
    }
}
