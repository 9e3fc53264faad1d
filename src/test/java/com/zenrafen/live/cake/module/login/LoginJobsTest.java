package com.zenrafen.live.cake.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.common.WebActivity;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.ParamUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The start and the sign-in, from the launcher, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private PrintStream console;

    /** Each test starts signed out, and keeps what the server writes to its log (the SMS it "sends"). */
    @Before
    public void signedOut() {
        LocalUserInfo.clearUserData();
        App.hs2Token = "";
        console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (serverLog) {
                    serverLog.write(b);
                }
            }
        }, true));
    }

    /** Leaves no stored account behind for the silent sign-in of a later test. */
    @After
    public void signOutAndRestoreConsole() {
        LocalUserInfo.clearUserData();
        System.setOut(console);
    }

    @Test
    public void launchSignsTheStoredAccountInSilently() {
        String name = Host.newAccount("a1", "secret1");
        verifiedPhone(name, "5550001111");
        LocalUserInfo.saveAccount(name, "secret1");
        LoginActivity login = launch();
        Host.awaitStart(login, MainActivity.class);
        assertEquals(name, App.getLoginUser().getUsername());
        assertEquals(MD5Help.md5(App.getLoginUser().getInvite_code() + "_" + name), App.hs2Token);
    }

    @Test
    public void anOutdatedBuildIsSentToTheUpdatePageInsteadOfSigningIn() {
        String name = Host.newAccount("a1", "secret1");
        LocalUserInfo.saveAccount(name, "secret1");
        String version = ParamUtil.appVersion;
        ParamUtil.appVersion = "1.9.9";
        try {
            LoginActivity login = launch();
            UpdateWebActivity update = Host.awaitStart(login, UpdateWebActivity.class);
            assertEquals(Host.server() + "/update", update.getIntent().getStringExtra("weB_Url"));
            assertEquals(1, update.getIntent().getIntExtra("forceUpdate", 0));
            Host.settle(300);
            assertEquals(null, App.getLoginUser().getUsername());
        } finally {
            ParamUtil.appVersion = version;
        }
    }

    @Test
    public void logInWithPasswordFromTheLauncherReachesTheMainScreen() {
        String name = Host.newAccount("a2", "secret1");
        Host.signIn(name, "secret1");
        assertEquals(name, App.getLoginUser().getUsername());
        assertEquals(MD5Help.md5(App.getLoginUser().getInvite_code() + "_" + name), App.hs2Token);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String name = Host.newAccount("a2", "secret1");
        LoginInputActivity input = loginInput();
        type(input, R.id.et_username, name);
        type(input, R.id.et_pwd, "secret2");
        input.findViewById(R.id.tv_login).performClick();
        assertEquals("The e-mail or password is incorrect", message());
        assertEquals(null, shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordOpensTheServersPage() throws Exception {
        LoginInputActivity input = loginInput();
        input.findViewById(R.id.forget_pwd).performClick();
        WebActivity web = Host.follow(input, WebActivity.class);
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Host.server() + "/forgetpwd", page.getDataString());
        try (java.util.Scanner html = new java.util.Scanner(new java.net.URL(page.getDataString()).openStream(), "UTF-8")) {
            assertTrue(html.useDelimiter("\\A").next().contains("Forgot your password?"));
        }
    }

    @Test
    public void facebookLogInRunsUpToFacebookAndFromItsGraphReplyToTheServer() throws Exception {
        // On a device the SDK starts with the app (its init provider); this host has no route to
        // Facebook, so its domain is one that never resolves.
        FacebookSdk.setFacebookDomain("facebook.invalid");
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        LoginActivity login = launch();
        login.findViewById(R.id.facebook_login).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The sign-in itself is Facebook's; its Graph reply (fields name, gender, picture, email)
        // comes back to the presenter's callback.
        String id = "fb" + System.nanoTime();
        JSONObject me = new JSONObject().put("id", id).put("name", "Ann Fb").put("gender", "female").put("email", id + "@mail.example")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://img.example/" + id + ".jpg")));
        login.presenter.loginFacebookUser(me);
        PhoneNumberActivity phone = Host.awaitStart(login, PhoneNumberActivity.class);
        assertEquals("MainActivity", phone.getIntent().getStringExtra("activity"));
        JSONObject account = Host.post("getUserInfo", "username", id);
        assertEquals("Ann Fb", account.getString("nickname"));
        assertEquals(2, account.getInt("gender"));
        assertEquals(2, LocalUserInfo.getLoginType());
        assertEquals(id, LocalUserInfo.getFacebookData().getString("id"));
    }

    @Test
    public void signUpWithEmailPasswordAndGenderCreatesTheAccountAndSignsIn() {
        String name = "a4x" + System.nanoTime() + "@mail.example";
        LoginActivity login = launch();
        login.findViewById(R.id.sign).performClick();
        SignActivity sign = Host.follow(login, SignActivity.class);
        type(sign, R.id.et_username, name);
        type(sign, R.id.pwd, "secret1");
        sign.findViewById(R.id.rb_female).performClick();
        sign.findViewById(R.id.bt_to_next).performClick();
        SignFinishActivity finish = Host.follow(sign, SignFinishActivity.class);
        type(finish, R.id.et_nickname, "Bea");
        finish.findViewById(R.id.bt_finish).performClick();
        PhoneNumberActivity phone = Host.awaitStart(finish, PhoneNumberActivity.class);
        type(phone, R.id.et_phone_input, "5552223333");
        phone.findViewById(R.id.bt_save_phone).performClick();
        SignAgreeActivity agree = Host.awaitStart(phone, SignAgreeActivity.class);
        assertEquals(Host.server() + "/signup_confirm", agree.getIntent().getStringExtra("url"));
        agree.findViewById(R.id.bt_agree).performClick();
        returnResult(agree, phone);
        returnResult(phone, finish);
        returnResult(finish, sign);
        returnResult(sign, login);
        Host.awaitStart(login, MainActivity.class);
        assertEquals(name, App.getLoginUser().getUsername());
        JSONObject account = Host.post("getUserInfo", "username", name);
        assertEquals("Bea", account.optString("nickname"));
        assertEquals(2, account.optInt("gender"));
        assertEquals(1, Host.post("login", "username", name, "password", "secret1", "var1", "v").optInt("success"));
    }

    @Test
    public void signUpWithARegisteredEmailShowsTheServersMessage() {
        String name = Host.newAccount("a4", "secret1");
        LoginActivity login = launch();
        login.findViewById(R.id.sign).performClick();
        SignActivity sign = Host.follow(login, SignActivity.class);
        type(sign, R.id.et_username, name);
        type(sign, R.id.pwd, "secret2");
        sign.findViewById(R.id.rb_male).performClick();
        sign.findViewById(R.id.bt_to_next).performClick();
        SignFinishActivity finish = Host.follow(sign, SignFinishActivity.class);
        type(finish, R.id.et_nickname, "Cy");
        finish.findViewById(R.id.bt_finish).performClick();
        assertEquals("This e-mail is already registered", message());
    }

    @Test
    public void aPhoneIsSavedAtOneStartAndConfirmedWithItsSmsCodeAtTheNext() {
        String name = Host.newAccount("a5", "secret1");
        LocalUserInfo.saveAccount(name, "secret1");
        LoginActivity login = launch();
        PhoneNumberActivity number = Host.awaitStart(login, PhoneNumberActivity.class);
        type(number, R.id.et_phone_input, "555-333-4444");
        number.findViewById(R.id.bt_save_phone).performClick();
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        type(number, R.id.et_phone_input, "5553334444");
        number.findViewById(R.id.bt_save_phone).performClick();
        Host.await("the phone saved", number::isFinishing);
        returnResult(number, login);
        Host.awaitStart(login, MainActivity.class);

        LoginActivity next = launch();
        PhoneVerifyActivity verify = smsSentTo(Host.awaitStart(next, PhoneVerifyActivity.class), "5553334444");
        type(verify, R.id.et_code, smsCode("5553334444"));
        verify.findViewById(R.id.bt_phone_verify).performClick();
        Host.await("the code checked", verify::isFinishing);
        returnResult(verify, next);
        Host.awaitStart(next, MainActivity.class);
        assertEquals(1, App.loginStatus);
        assertEquals(0, Host.post("login", "username", name, "password", "secret1", "var1", "v").optInt("smsVerify"));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        String name = Host.newAccount("a5", "secret1");
        Host.post("saveSelfMobile", "username", name, "mobile", "5554445555");
        LocalUserInfo.saveAccount(name, "secret1");
        PhoneVerifyActivity verify = smsSentTo(Host.awaitStart(launch(), PhoneVerifyActivity.class), "5554445555");
        type(verify, R.id.et_code, smsCode("5554445555").equals("0000") ? "1111" : "0000");
        verify.findViewById(R.id.bt_phone_verify).performClick();
        assertEquals("Verification failed! ", message());
        assertEquals(false, verify.isFinishing());
        assertEquals(1, Host.post("login", "username", name, "password", "secret1", "var1", "v").optInt("smsVerify"));
    }

    @Test
    public void aFacebookAccountAddsAnEmailLoginAndIsAskedToVerifyIt() throws Exception {
        String id = "fb" + System.nanoTime(), email = id + "@mail.example";
        JSONObject me = new JSONObject().put("id", id).put("name", "Dee Fb").put("gender", "male")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
        Host.post("login", "usertype", "2", "username", id, "var1", "v");
        verifiedPhone(id, "5556667777");
        LocalUserInfo.saveFacebookData(me);
        LoginActivity login = launch();
        MainActivity main = Host.awaitStart(login, MainActivity.class);
        FBSignActivity fbSign = Host.follow(main, FBSignActivity.class);
        type(fbSign, R.id.et_username, email);
        type(fbSign, R.id.et_pwd, "secret1");
        type(fbSign, R.id.et_confirm_pwd, "secret1");
        fbSign.findViewById(R.id.btn_submit).performClick();
        Host.await("the e-mail login added", fbSign::isFinishing);
        assertEquals(1, Host.post("login", "username", email, "password", "secret1", "var1", "v").optInt("success"));

        LoginActivity again = launch();
        Host.awaitStart(again, MainActivity.class);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(email, ((TextView) ask.findViewById(R.id.et_username)).getText().toString());
        ask.findViewById(R.id.btn_next).performClick();
        assertEquals("A verification e-mail was sent to " + email, message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.await("the dialog closed", () -> !ask.isShowing());
    }

    /** A phone number confirmed with its SMS code, as a user did it earlier. */
    private void verifiedPhone(String name, String phone) {
        Host.post("sms3/getCode", "username", name, "phone", phone);
        Host.await("the SMS", () -> smsCode(phone) != null);
        assertEquals(1, Host.post("sms3/verifyCode", "username", name, "phone", phone, "code", smsCode(phone)).optInt("success"));
    }

    /** Types the number and asks for the code; returns once the code is on its way. */
    private PhoneVerifyActivity smsSentTo(PhoneVerifyActivity verify, String phone) {
        type(verify, R.id.phone_verify_number, phone);
        verify.findViewById(R.id.bt_sms_send).performClick();
        Host.await("the SMS", () -> smsCode(phone) != null && verify.findViewById(R.id.rl_phone_sms).getVisibility() == View.VISIBLE);
        return verify;
    }

    /** The app as the launcher starts it: the splash screen opens the login screen. */
    private static LoginActivity launch() {
        return Host.follow(Host.launch(SplashActivity.class, new Intent()), LoginActivity.class);
    }

    private LoginInputActivity loginInput() {
        LoginActivity login = launch();
        login.findViewById(R.id.to_login_input).performClick();
        return Host.follow(login, LoginInputActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for a message dialog and returns its text. */
    private static String message() {
        Host.await("a message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Hands the child's result to the activity that started it, as the system does when it finishes. */
    private static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The last SMS code the server wrote to its log for the phone. */
    private String smsCode(String phone) {
        Matcher m;
        synchronized (serverLog) {
            m = Pattern.compile("SMS to " + phone + " for .*: your code is (\\d{4})").matcher(serverLog.toString());
        }
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }
}
