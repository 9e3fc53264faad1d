package com.zenrafen.live.cake.module.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.utils.MD5Help;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs A: the start and the sign-in, from the launcher, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void logInWithPasswordFromTheLauncherReachesTheMainScreen() {
        String name = Host.newAccount("a2", "secret1");
        LoginActivity login = Host.follow(Host.launch(SplashActivity.class, new Intent()), LoginActivity.class);
        login.findViewById(R.id.to_login_input).performClick();
        LoginInputActivity input = Host.follow(login, LoginInputActivity.class);
        ((EditText) input.findViewById(R.id.et_username)).setText(name);
        ((EditText) input.findViewById(R.id.et_pwd)).setText("secret1");
        input.findViewById(R.id.tv_login).performClick();
        MainActivity main = Host.awaitStart(input, MainActivity.class);
        assertEquals(name, App.getLoginUser().getUsername());
        assertEquals(MD5Help.md5(App.getLoginUser().getInvite_code() + "_" + name), App.hs2Token);
        main.findViewById(R.id.tb_settings).performClick();
    }
}
