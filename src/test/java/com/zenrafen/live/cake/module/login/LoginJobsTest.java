package com.zenrafen.live.cake.module.login;

import static org.junit.Assert.assertEquals;

import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.common.App;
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
        Host.signIn(name, "secret1");
        assertEquals(name, App.getLoginUser().getUsername());
        assertEquals(MD5Help.md5(App.getLoginUser().getInvite_code() + "_" + name), App.hs2Token);
    }
}
