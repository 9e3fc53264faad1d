package com.zenrafen.live.cake.server;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountsTest extends Http {

    @Test
    public void loginAnswersTheHandshakeAndChecksThePassword() throws Exception {
        String a = user("acc");
        signup(a);
        assertEquals(0, post("signup", "username", a, "password", "secret1", "var1", "x").getInt("success"));
        JSONObject ok = post("login", "usertype", "1", "username", a, "password", "secret1", "var1", "chan",
                "var2", Db.md5("chan" + a), "uuid", "dev42");
        assertEquals(1, ok.getInt("success"));
        assertEquals(Db.md5("chan" + "dev42"), ok.getString("var1"));
        assertEquals(a, ok.getString("username"));
        assertEquals(0, post("login", "usertype", "1", "username", a, "password", "wrong!", "var1", "chan").getInt("success"));
        assertEquals(0, post("login", "usertype", "1", "username", a, "password", "secret1", "var1", "chan",
                "var2", "forged").getInt("success"));
    }

    @Test
    public void hs2IsRequiredWhereTheAppSendsIt() throws Exception {
        String a = user("acc");
        String hs2 = signup(a);
        assertEquals(1, post("getCode", "username", a, "hs2", hs2).getInt("success"));
        assertEquals(0, post("getCode", "username", a, "hs2", Db.md5("other")).getInt("success"));
    }

    @Test
    public void smsCodeFromTheLogVerifiesThePhone() throws Exception {
        String a = user("acc");
        signup(a);
        PrintStream old = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            assertEquals(1, post("sms3/getCode", "username", a, "phone", "5551234567").getInt("success"));
        } finally {
            System.setOut(old);
        }
        Matcher m = Pattern.compile("your code is (\\d{4})").matcher(log.toString());
        assertTrue(m.find());
        String wrong = m.group(1).equals("0000") ? "1111" : "0000";
        assertEquals(0, post("sms3/verifyCode", "username", a, "phone", "5551234567", "code", wrong).getInt("success"));
        assertEquals(1, post("sms3/verifyCode", "username", a, "phone", "5551234567", "code", m.group(1)).getInt("success"));
        assertEquals(0, post("sms3/verifyCode", "username", a, "phone", "5551234567", "code", m.group(1)).getInt("success"));
    }

    @Test
    public void anOlderBuildMustUpdate() throws Exception {
        JSONObject old = post("checkAPPUpdate", "version", "1.9.9", "platform", "android");
        assertEquals(1, old.getInt("update"));
        assertEquals(base() + "update", old.getString("url"));
        assertEquals(0, post("checkAPPUpdate", "version", Db.MIN_APP_VERSION, "platform", "android").getInt("update"));
    }

    @Test
    public void loginAsksForAPhoneThenForItsSmsCode() throws Exception {
        String a = user("ph");
        signup(a);
        JSONObject none = post("login", "username", a, "password", "secret1", "var1", "v");
        assertEquals(1, none.getInt("show_mobilePage"));
        assertEquals(0, none.getInt("smsVerify"));
        post("saveSelfMobile", "username", a, "mobile", "5551112222");
        JSONObject saved = post("login", "username", a, "password", "secret1", "var1", "v");
        assertEquals(0, saved.getInt("show_mobilePage"));
        assertEquals(1, saved.getInt("smsVerify"));
        post("sms3/getCode", "username", a, "phone", "5551112222");
        post("sms3/verifyCode", "username", a, "phone", "5551112222", "code", server.db.smsCodes.get(a + "|5551112222"));
        assertEquals(0, post("login", "username", a, "password", "secret1", "var1", "v").getInt("smsVerify"));
    }

    @Test
    public void anAddedEmailLoginIsAskedForUntilItsLinkIsOpened() throws Exception {
        String fb = "fb" + (++n), email = user("fbmail");
        post("login", "usertype", "2", "username", fb, "var1", "v");
        String hs2 = Db.md5(post("login", "usertype", "2", "username", fb, "var1", "v").getString("invite_code") + "_" + fb);
        assertEquals("", post("login", "usertype", "2", "username", fb, "var1", "v").getString("u2"));
        assertEquals(1, post("updateUsername2", "username", fb, "email", email, "password", "secret1", "hs2", hs2).getInt("success"));
        JSONObject asked = post("login", "username", email, "password", "secret1", "var1", "v");
        assertEquals(email, asked.getString("u2"));
        assertEquals(1, asked.getInt("verify_status"));
        PrintStream old = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            assertEquals(1, post("verifyUserEmail", "username", fb, "email", email).getInt("status"));
        } finally {
            System.setOut(old);
        }
        Matcher link = Pattern.compile("open " + Pattern.quote(base()) + "(verifyEmail\\S*)").matcher(log.toString());
        assertTrue(link.find());
        assertTrue(call(link.group(1)).contains("is verified"));
        assertEquals(0, post("login", "usertype", "2", "username", fb, "var1", "v").getInt("verify_status"));
    }

    @Test
    public void inviteCodeCreditsTheInviterOnce() throws Exception {
        String a = user("inv"), b = user("inv");
        signup(a);
        signup(b);
        String code = post("login", "username", a, "password", "secret1", "var1", "v").getString("invite_code");
        int before = post("getTokens", "username", a).getInt("amount");
        assertEquals(1, post("submitPromoteCode", "username", b, "code", code).getInt("success"));
        assertEquals(0, post("submitPromoteCode", "username", b, "code", code).getInt("success"));
        assertEquals(before + Db.INVITE_TOKENS, post("getTokens", "username", a).getInt("amount"));
        assertEquals(1, post("getInviteInfo", "username", a).getJSONArray("inviteList").length());
    }

    @Test
    public void pushQueuePopsOneNotificationPerPoll() throws Exception {
        String a = user("push"), b = user("push");
        signup(a);
        String hs2 = signup(b);
        post("request-ondemand", "u1", b, "u2", a, "hs2", hs2);
        assertEquals(0, post("checkPushToken", "username", a).getInt("status"));
        post("follow", "username", a, "follow_username", b, "type", "1");
        post("follow", "username", b, "follow_username", a, "type", "1");
        JSONObject room = post("request-ondemand", "u1", b, "u2", a, "hs2", hs2);
        JSONObject p = post("checkPushToken", "username", a);
        assertEquals(1, p.getInt("status"));
        assertEquals(room.getString("room"), p.getString("room"));
        assertEquals(0, post("checkPushToken", "username", a).getInt("status"));
    }
}
