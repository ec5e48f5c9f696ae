package com.gartaro.redgame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.config.AppConfig;
import com.gartaro.redgame.ui.MainActivity;
import com.gartaro.stubs.StandInServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.socket.LoginSession;
import app.socket.SocketManager;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/**
 * Runs the app under Robolectric against the stand-in servers: a fresh stand-in per test, the
 * server setting pointed at it, and the timers on a scheduler that the test moves on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected TestScheduler clock;
    private ActivityController<MainActivity> controller;

    @Before
    public void startStandIn() throws Exception {
        // MMKV's stand-in keeps its values in a static map that Robolectric does not reset for a
        // shadow named in robolectric.properties: without this, pages read the last test's values.
        ShadowMMKV.reset();
        // DeviceUtils.getAndroidID() ends the socket URLs: a device always has one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "console");
        // The hall's tablet has granted storage, which device mode asks for before its first page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The base URL is read back from the started server, so no port is fixed here.
        server = StandInServer.start(0);
        // Every HTTP and socket address of the app is rewritten to this base (see
        // ServerSettingTest).
        AppConfig.serverUrl = server.getBaseUrl();
        // Tests that need device mode set it after this and before startApp.
        AppConfig.deviceMode = false;
        clock = new TestScheduler();
        // Rx timers on the computation scheduler now wait for advance(). Wall time does not move
        // them.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void stopStandIn() {
        // Robolectric never destroys a test's activity: its pages' timers and socket listeners
        // would reach into the next test.
        if (controller != null) {
            // Torn down in the reverse of the start order, as Android would do it.
            controller.pause().stop().destroy();
        }
        // The session and socket listeners are singletons that outlive the test. The next test
        // starts logged out and with no listener of a dead page.
        LoginSession.getInstance().logout();
        SocketManager.getInstance().listeners.clear();
        RxJavaPlugins.reset();
        // Without this, code running after the test would send to a stopped server.
        AppConfig.serverUrl = null;
        server.stop();
    }

    protected MainActivity startApp() {
        // setup() runs create, start, resume and visible, as a launch does.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the timers on by that many seconds, then runs what they posted. */
    protected void advance(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    /** Runs the main looper until the condition holds (requests and socket messages arrive). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // Real time, not the test clock: requests and socket messages come from other threads.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives those threads time to deliver between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps waiting until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected <T extends Fragment> T waitForPage(MainActivity activity, Class<T> page) {
        waitUntil(page.getSimpleName(), () -> {
            Fragment current = activity.getCurrentFragment();
            // Only a resumed page has its views and listeners ready for the test's clicks.
            return current != null && page.isInstance(current) && current.isResumed();
        });
        return page.cast(activity.getCurrentFragment());
    }

    protected void click(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            // Fails with the resource name instead of a NullPointerException at the click.
            fail("no view " + root.getResources().getResourceEntryName(id));
        }
        view.performClick();
        // Click handlers may post to the main looper, and idling runs what they posted.
        idle();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (utilcode's toasts carry their own view). */
    protected String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView message = toast.getView().findViewById(android.R.id.message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        // Plain toasts fall back to the text the shadow recorded.
        return ShadowToast.getTextOfLatestToast();
    }
}
