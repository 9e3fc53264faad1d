package com.zenrafen.live.cake;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * What the device does for the app in the tests: runs the main looper while the app waits for the
 * replacement server, opens the activities that the app starts, and sets up accounts on the server.
 */
public final class Host {
    private static int accounts;

    private Host() {
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                tick();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper for a while, so that replies that are on their way arrive. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            tick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 20 ms pass, on the device's clock too, so that delayed work on the main thread runs. */
    private static void tick() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** A tap, then the main looper runs, as between two taps of a user (ButterKnife re-arms there). */
    public static void click(View view) {
        assertTrue("cannot tap " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, next != null);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        return (T) Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Waits until the activity has started one of the given type, then opens it. */
    public static <T extends Activity> T awaitStart(final Activity from, Class<T> expected) {
        final Intent[] next = new Intent[1];
        await(expected.getSimpleName() + " started", () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && i.getComponent() != null && !i.getComponent().getClassName().equals(expected.getName())) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return i != null;
        });
        return follow(from, expected);
    }

    /**
     * Signs the account in as a user does, from the launcher through the login screens, and
     * returns the main screen.
     */
    public static com.zenrafen.live.cake.module.MainActivity signIn(String name, String password) {
        com.zenrafen.live.cake.common.LocalUserInfo.clearUserData();
        com.zenrafen.live.cake.module.login.LoginActivity login = follow(launch(
                com.zenrafen.live.cake.module.login.SplashActivity.class, new Intent()),
                com.zenrafen.live.cake.module.login.LoginActivity.class);
        login.findViewById(R.id.to_login_input).performClick();
        com.zenrafen.live.cake.module.login.LoginInputActivity input = follow(login,
                com.zenrafen.live.cake.module.login.LoginInputActivity.class);
        ((android.widget.EditText) input.findViewById(R.id.et_username)).setText(name);
        ((android.widget.EditText) input.findViewById(R.id.et_pwd)).setText(password);
        input.findViewById(R.id.tv_login).performClick();
        return awaitStart(input, com.zenrafen.live.cake.module.MainActivity.class);
    }

    public static String server() {
        return System.getProperty("cake.server");
    }

    /** Another user's app, online on the server's socket. */
    public static Socket online(String name) throws Exception {
        Socket s = IO.socket(server());
        s.on(Socket.EVENT_CONNECT, a -> {
            try {
                s.emit("authentication", new JSONObject().put("username", name).put("password", "YOUR_SOCKET_PASSWORD"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        s.connect();
        await(name + " online", () -> post("getUserDiscoverInfo", "username", name, "username2", name).optBoolean("isOnline"));
        return s;
    }

    /** A form POST to the replacement server, as the app sends them. */
    public static JSONObject post(String path, String... kv) {
        try {
            StringBuilder form = new StringBuilder();
            for (int k = 0; k + 1 < kv.length; k += 2) {
                form.append(form.length() == 0 ? "" : "&").append(kv[k]).append('=').append(URLEncoder.encode(kv[k + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server() + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(s.hasNext() ? s.next() : "{}");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A new account on the server, signed up as the app does; returns its user name. */
    public static String newAccount(String prefix, String password) {
        String name = prefix + (++accounts) + "x" + System.nanoTime() % 100000 + "@mail.example";
        JSONObject reply = post("signup", "username", name, "password", password, "var1", "c", "uuid", "host", "nickname", prefix + accounts, "gender", "1");
        assertTrue(reply.toString(), reply.optInt("success") == 1);
        return name;
    }

    /** Every text the user can see on the screen, one line each. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG and writes its visible text beside it. */
    public static void capture(Activity activity, File dir, String name) {
        try {
            dir.mkdirs();
            View root = activity.getWindow().getDecorView();
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            try (FileOutputStream txt = new FileOutputStream(new File(dir, name + ".txt"))) {
                txt.write(visibleText(root).getBytes("UTF-8"));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
