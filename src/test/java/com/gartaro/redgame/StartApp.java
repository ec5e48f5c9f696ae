/*
 * Sets up by hand only part of what AppTestBase does: the server and its setting, with no
 * scheduler hook and no teardown beyond stopping the server. The app then runs on the real clock,
 * the main looper idled every 20 ms for three seconds so the first page's requests can come back.
 * The decor view is then given a fixed size, printTexts walks it, and it is drawn into a bitmap of
 * the same size.
 */
package com.gartaro.redgame;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.config.AppConfig;
import com.gartaro.redgame.ui.MainActivity;
import com.gartaro.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): the stand-in servers on a loopback port, the app's server setting pointed at
 * them, then the app as Android starts it from its manifest; prints the first page's visible texts
 * and saves a screenshot to target/start.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; getBaseUrl then carries the chosen one.
        StandInServer server = StandInServer.start(0);
        AppConfig.serverUrl = server.getBaseUrl();
        System.out.println("stand-in servers at " + server.getBaseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Wall-clock waiting, since with no scheduler hook any Rx timers keep real time and server
        // answers arrive on other threads.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // An explicit 1280 by 800 so the text walk and the drawing see the same laid-out tree as
        // the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        System.out.println("first page: " + activity.getCurrentFragment().getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if target does not exist
        // there.
        File file = new File(System.getProperty("user.dir"), "target/start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        server.stop();
    }

    private static void printTexts(View view) {
        // A view that is not visible skips its whole subtree, so hidden texts are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, indented under the page name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
