package com.app.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window flags of an activity.
 */
public class WindowUtil {

    /**
     * Keeps the screen awake while the activity's window shows, or lets it sleep again.
     */
    public static void setKeepScreenOn(Activity activity, boolean keepOn) {
        // The flag holds only while this window is visible, so nothing needs clearing it on pause.
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
