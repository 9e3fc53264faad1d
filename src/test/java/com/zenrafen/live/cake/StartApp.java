package com.zenrafen.live.cake;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.login.LoginActivity;
import com.zenrafen.live.cake.module.login.LoginInputActivity;
import com.zenrafen.live.cake.module.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start in its host, Robolectric (the README's start command): the replacement server is
 * already up (ReplacementServer), the launcher activity of the manifest opens, and each screen it
 * reaches is written to app/target/screens as a PNG and its visible text. Given an account
 * (-Dcake.account=name:password, signed up on the fresh server first) it signs in through the login
 * screens and shows the main screen with each of its five tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final File screens = new File("target/screens");

    @Test
    public void start() {
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent());
        LoginActivity login = Host.follow(splash, LoginActivity.class);
        Host.settle(1000);
        Host.capture(login, screens, "1-login");
        String account = System.getProperty("cake.account");
        if (account == null || !account.contains(":")) {
            return;
        }
        String name = account.substring(0, account.indexOf(':'));
        String password = account.substring(account.indexOf(':') + 1);
        Host.post("signup", "username", name, "password", password, "var1", "c", "uuid", "host", "nickname", name.split("@")[0], "gender", "1");
        login.findViewById(R.id.to_login_input).performClick();
        LoginInputActivity input = Host.follow(login, LoginInputActivity.class);
        ((EditText) input.findViewById(R.id.et_username)).setText(name);
        ((EditText) input.findViewById(R.id.et_pwd)).setText(password);
        Host.capture(input, screens, "2-login-input");
        input.findViewById(R.id.tv_login).performClick();
        MainActivity main = Host.awaitStart(input, MainActivity.class);
        int[] tabs = {R.id.tb_everyone, R.id.tb_live, R.id.tb_message, R.id.tb_video, R.id.tb_settings};
        String[] names = {"everyone", "live", "message", "discover", "me"};
        for (int i = 0; i < tabs.length; i++) {
            View tab = main.findViewById(tabs[i]);
            tab.performClick();
            Host.settle(1500);
            Host.capture(main, screens, (3 + i) + "-main-" + names[i]);
        }
    }
}
