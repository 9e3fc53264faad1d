package com.zenrafen.live.cake;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.message.fragment.MessageFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * More of what the device does for the tests: lets time pass so frames and animations run, lays
 * screens out, taps list rows, and runs the services and windows the app starts from its own context.
 */
public final class Device {
    private Device() {
    }

    /** A phone with a notification sound (TestApp starts the app itself as a fresh install). */
    public static void freshInstall() {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound),
                new ShadowMediaPlayer.MediaInfo(800, 0));
    }

    /**
     * Runs what the last taps left queued on the main thread before the test ends. ButterKnife's
     * click guard re-arms itself that way, and it is one flag for the whole test run.
     */
    public static void finish() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out as the device draws it, and returns the text it shows. */
    public static String screen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return shown(root);
    }

    /** The text of the shown text views (each with its parents visible). */
    public static String shown(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Waits for a row of the list that shows the text, and taps it. */
    public static void tapRow(Activity activity, ViewGroup list, String shown) {
        Host.await("a row with " + shown, () -> screen(activity).contains(shown));
        if (list instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) list;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (shown(rows.getChildAt(i)).contains(shown)) {
                    int position = rows.getFirstVisiblePosition() + i;
                    rows.performItemClick(rows.getChildAt(i), position, rows.getItemIdAtPosition(position));
                    return;
                }
            }
        }
        assertTrue("a row to tap with " + shown, tap(list, shown));
    }

    /** Taps the outermost view that listens for taps and shows the text. */
    private static boolean tap(View view, String shown) {
        if (!shown(view).contains(shown)) {
            return false;
        }
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), shown)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the app has started a service of this class, and returns its intent (for the host to run). */
    public static Intent awaitService(Class<?> service) {
        Intent[] started = new Intent[1];
        Host.await(service.getSimpleName() + " started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(service.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Waits until the app (not a screen) has started an activity of this class, and opens it. */
    public static <T extends Activity> T awaitAppStart(Class<T> type) {
        Intent[] started = new Intent[1];
        Host.await(type.getSimpleName() + " started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The inbox: the list of the Messages tab. */
    public static RecyclerView inbox(MainActivity main) {
        main.findViewById(R.id.tb_message).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return f.getView().findViewById(R.id.lv);
            }
        }
        throw new AssertionError("no inbox");
    }
}
