/*
 * Shared steps for console page tests, run on a 1280x800 dp landscape screen. openLogin() walks
 * from the welcome page through pad login to the console login page and opens its panel;
 * submitOrder() and login() build on it. child() looks up child fragments by the class-name tag.
 * read() and join() turn backend responses into strings the tests can compare. The dialog helpers
 * act on the newest dialog Robolectric has recorded.
 */
package com.gartaro.redgame.ui.mgr;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.http.HttpClient;
import com.core.ui.main.fragment.MainFragment;
import com.gartaro.redgame.AppTestBase;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.MainActivity;
import com.gartaro.redgame.ui.user.UserLoginFragment;
import com.google.gson.JsonElement;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import lib.app.ui.fragment.WelcomeFragment;

/** The console pages as the app joins them: welcome, pad login, console login, main page. */
@Config(qualifiers = "w1280dp-h800dp-land")
public abstract class MgrPageTestBase extends AppTestBase {

    /**
     * The returned page already has its login panel open, because btn_login is clicked here.
     */
    protected MgrLoginFragment openLogin(MainActivity activity) {
        click(waitForPage(activity, WelcomeFragment.class).getView(), R.id.btn_enter);
        click(waitForPage(activity, UserLoginFragment.class).getView(), R.id.tv_mgr);
        MgrLoginFragment page = waitForPage(activity, MgrLoginFragment.class);
        click(page.getView(), R.id.btn_login);
        return page;
    }

    protected void submitOrder(MgrLoginFragment page, String order) {
        page.mEtOrder.setText(order);
        click(page.getView(), R.id.btn_submit);
    }

    /** Logs in with the seeded order; returns the game setup page inside MainFragment. */
    protected MgrGameSettingFragment login(MainActivity activity) {
        submitOrder(openLogin(activity), "RG20240001");
        MainFragment main = waitForPage(activity, MainFragment.class);
        waitUntil("game setup", () -> child(main, MgrGameSettingFragment.class) != null);
        return child(main, MgrGameSettingFragment.class);
    }

    protected <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Child fragments are found by their full class name as tag. A fragment that is not yet
        // resumed counts as absent, so callers poll this inside waitUntil.
        Fragment f = parent.getChildFragmentManager().findFragmentByTag(type.getName());
        return f != null && f.isResumed() ? type.cast(f) : null;
    }

    /** The data of a stand-in read-back (GET, with the session's token). */
    protected JsonElement read(String path) {
        // blockingFirst waits for the response, and only its "data" member is returned.
        return HttpClient.getInstance().get(server.getBaseUrl() + path).blockingFirst().getAsJsonObject().get("data");
    }

    /** The values under key of a list read back, each followed by a space. */
    protected String join(JsonElement list, String key) {
        StringBuilder s = new StringBuilder();
        for (JsonElement item : list.getAsJsonArray()) {
            s.append(item.getAsJsonObject().get(key).getAsString()).append(' ');
        }
        return s.toString();
    }

    protected void grantScanPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected Dialog dialog() {
        // This is the most recent dialog Robolectric recorded, which is not checked for still
        // being shown, unlike RoomTestBase.tap().
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    protected String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    protected void clickInDialog(int id) {
        View v = dialog().findViewById(id);
        assertNotNull("no view in dialog", v);
        v.performClick();
        // idle() runs the click's queued work before the next assertion reads the screen.
        idle();
    }
}
