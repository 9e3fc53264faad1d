package com.zenrafen.live.cake.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The session token, the IM message JSON and the common request parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CoreRulesTest {

    /** Runs a request through the app's two interceptors; the last interceptor answers it, so nothing is sent. */
    private static Request intercepted(Request request) throws IOException {
        final Request[] seen = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new ParameterInterceptor())
                .addInterceptor(chain -> {
                    seen[0] = chain.request();
                    return new Response.Builder().request(seen[0]).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(null, "{}")).build();
                })
                .build();
        client.newCall(request).execute().close();
        return seen[0];
    }

    private static String body(Request request) throws IOException {
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void hs2TokenIsLowercaseMd5OfInviteCodeAndUsername() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Help.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Help.md5(""));
        String hs2 = MD5Help.md5("K7Q2" + "_" + "alice");
        assertTrue(hs2.matches("[0-9a-f]{32}"));
        assertEquals(hs2, Utils.hash("K7Q2_alice"));
    }

    @Test
    public void imJsonRoundTrip() {
        RongJsonBean text = RongJsonUtil.parse(RongJsonUtil.buildTextJson("42", "hi", RongJsonUtil.TYPE_TEXT, "alice",
                "Alice", "1", "a.jpg", "bob", "Bob", "b.jpg", "0", "1700000000000"));
        assertEquals(RongJsonUtil.MSG_TEXT, text.getType());
        assertEquals(RongJsonUtil.TYPE_TEXT, Integer.parseInt(text.getType()));
        assertEquals("42", text.getUid());
        assertEquals("alice", text.getUsername());
        assertEquals("bob", text.getTo_username());
        assertEquals("hi", text.getMessage());
        assertEquals("0", text.getStructType());

        RongJsonBean video = RongJsonUtil.parse(RongJsonUtil.buildVideoMessage("7", "http://h/voicecall/v1.mp4",
                RongJsonUtil.VIDEO_SECOND_OPTION, "alice", "Alice", "1", "a.jpg", "0", "1700000000000", 30, "g1", "Group",
                "1"));
        assertEquals("1", video.getStructType());
        assertEquals("30", video.getDuration());
        assertEquals("g1", video.getGroupId());
        assertEquals(RongJsonUtil.TYPE_PAID_VIDEO, Integer.parseInt(video.getType()));

        RongJsonBean room = RongJsonUtil.parse(RongJsonUtil.buildChatJson("Alice", "alice", "r1", "hello",
                RongJsonUtil.TYPE_JOIN, RongJsonUtil.TYPE_CHAT));
        assertEquals(RongJsonUtil.TYPE_JOIN, room.getType());
        assertEquals("hello", room.getMess());
        assertEquals("r1", room.getRoom());
        assertFalse(room.getUid().isEmpty());
        assertEquals("0", room.getGender());

        // a read receipt is stored as a hidden row
        assertEquals(RongJsonUtil.SHOW_HIDDEN, Integer.parseInt(RongJsonUtil.parse(RongJsonUtil.buildReadJson("1",
                RongJsonUtil.TYPE_READ, "alice", "Alice", "1", "a.jpg", "1")).getType()));
    }

    @Test
    public void interceptorsAddMissingCommonParameters() throws IOException {
        UserLoginBean user = new UserLoginBean();
        user.setUsername("alice");
        LocalUserInfo.saveUserInfo(user);
        App.hs2Token = MD5Help.md5("K7Q2_alice");

        Request get = intercepted(new Request.Builder().url("http://localhost/getOnlineUsers?page=1").build());
        assertEquals(App.hs2Token, get.url().queryParameter("hs2"));
        assertEquals("alice", get.url().queryParameter("username"));
        assertEquals(ParamUtil.appVersion, get.url().queryParameter("version"));
        assertEquals(ParamUtil.platform, get.url().queryParameter("platform"));
        assertEquals("1", get.url().queryParameter("page"));
        assertTrue(get.header("User-Agent").startsWith("Cake/" + ParamUtil.appVersion));

        Request post = intercepted(new Request.Builder().url("http://localhost/getInteraction")
                .post(new FormBody.Builder().add("username", "bob").add("hs2", "given").build()).build());
        String form = body(post);
        assertTrue(form.contains("username=bob") && !form.contains("username=alice"));
        assertTrue(form.contains("hs2=given") && !form.contains(App.hs2Token));
        assertTrue(form.contains("platform=" + ParamUtil.platform));

        App.hs2Token = "";
        assertEquals(null, intercepted(new Request.Builder().url("http://localhost/login").build()).url().queryParameter("hs2"));
    }
}
