/*
 * Tests the console login page reached through openLogin(). The cases are a typed, unknown, empty
 * or scanned order, the panel's open and back toggle, the share and switch links, the exit dialog,
 * the app-info upload, and device mode behind the activation gate. Results are checked in
 * LoginSession, in MMKV keys and in backend reads. The device-mode tests set AppConfig.deviceMode
 * before startApp, which makes the app show ActivateFragment first; loginBehindTheGate() then puts
 * the login page in its place.
 */
package com.gartaro.redgame.ui.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.config.AppConfig;
import com.app.util.ActivateManager;
import com.blankj.utilcode.util.AppUtils;
import com.core.ui.main.fragment.MainFragment;
import com.gartaro.entity.gson.ActivateResult;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.CustomCaptureActivity;
import com.gartaro.redgame.ui.MainActivity;
import com.gartaro.redgame.ui.user.UserLoginFragment;
import com.tencent.mmkv.MMKV;

import org.junit.Test;

import app.socket.LoginSession;

public class MgrLoginTest extends MgrPageTestBase {

    @Test
    public void typedOrderLogsInAndOpensMainPage() {
        MainActivity activity = startApp();
        submitOrder(openLogin(activity), "RG20240001");
        waitForPage(activity, MainFragment.class);
        // The backend maps this order to login id 8801. The order itself is kept in MMKV under
        // LOGIN_ORDER.
        assertEquals("8801", LoginSession.getInstance().getLoginId());
        assertFalse(LoginSession.getInstance().getToken2().isEmpty());
        assertEquals("RG20240001", MMKV.defaultMMKV().getString("LOGIN_ORDER", ""));
    }

    @Test
    public void unknownOrderIsRefused() {
        MainActivity activity = startApp();
        submitOrder(openLogin(activity), "NOPE");
        waitUntil("refusal", () -> "订单号不存在".equals(latestToast()));
        assertTrue(activity.getCurrentFragment() instanceof MgrLoginFragment);
        assertFalse(LoginSession.getInstance().isLoggedIn());
    }

    @Test
    public void emptyOrderIsNotSent() {
        MainActivity activity = startApp();
        submitOrder(openLogin(activity), "");
        // No wait is needed: an empty field is refused on the spot, with no request sent.
        assertEquals("请输入订单号", latestToast());
        assertTrue(activity.getCurrentFragment() instanceof MgrLoginFragment);
    }

    @Test
    public void scannedOrderFillsTheField() {
        grantScanPermissions();
        MainActivity activity = startApp();
        MgrLoginFragment page = openLogin(activity);
        click(page.getView(), R.id.iv_scan);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's result is fed back by hand; it is padded with spaces, and the field must
        // show it trimmed.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CustomCaptureActivity.EXTRA_RESULT, " RG20240001 "));
        idle();
        assertEquals("RG20240001", page.mEtOrder.getText().toString());
    }

    @Test
    public void loginPanelOpensAndGoesBack() {
        MgrLoginFragment page = openLogin(startApp());
        // openLogin() has already tapped btn_login, so the panel is open and the button hidden;
        // btn_back swaps them back.
        assertEquals(View.VISIBLE, page.mLlLogin.getVisibility());
        assertEquals(View.GONE, page.mBtnLogin.getVisibility());
        click(page.getView(), R.id.btn_back);
        assertEquals(View.GONE, page.mLlLogin.getVisibility());
        assertEquals(View.VISIBLE, page.mBtnLogin.getVisibility());
    }

    @Test
    public void sharePageClosesBackToLogin() {
        MainActivity activity = startApp();
        click(openLogin(activity).getView(), R.id.tv_share);
        click(waitForPage(activity, ShareFragment.class).getView(), R.id.iv_close);
        waitForPage(activity, MgrLoginFragment.class);
    }

    @Test
    public void switchGoesToThePadLogin() {
        MainActivity activity = startApp();
        click(openLogin(activity).getView(), R.id.iv_switch);
        waitForPage(activity, UserLoginFragment.class);
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity activity = startApp();
        openLogin(activity);
        activity.onBackPressed();
        idle();
        assertEquals("是否立即退出应用?", dialogText(R.id.tv_message));
        // The back press only opens a dialog; the activity finishes only after btn_right is
        // clicked.
        assertFalse(activity.isFinishing());
        clickInDialog(R.id.btn_right);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appInfoIsUploadedForANewVersion() {
        // Removing APP_INFO makes the current version look new, so the login page uploads it and
        // stores it again.
        MMKV.defaultMMKV().remove("APP_INFO");
        openLogin(startApp());
        String version = AppUtils.getAppVersionName();
        waitUntil("app info", () -> version.equals(MMKV.defaultMMKV().getString("APP_INFO", "")));
        // The backend's list holds exactly one entry, the current version.
        assertEquals(version + " ", join(read("/party_ipas/app_info"), "version"));
    }

    /** Device mode: the gate shows the activation page; the tries begin behind it, at the login page. */
    private MgrLoginFragment loginBehindTheGate(MainActivity activity) {
        waitForPage(activity, ActivateFragment.class);
        // The activation page is replaced directly with a new login page, so the login page's
        // device-mode checks run without passing activation.
        activity.replaceFragment(new MgrLoginFragment(), false);
        return waitForPage(activity, MgrLoginFragment.class);
    }

    @Test
    public void deviceModeLoginAsksForTheHall() {
        AppConfig.deviceMode = true;
        MainActivity activity = startApp();
        loginBehindTheGate(activity);
        // Without a hall configured, device-mode login asks to configure one, and confirming opens
        // DevConfigFragment.
        assertEquals("设备未关联放映厅，请配置", dialogText(R.id.tv_message));
        clickInDialog(R.id.btn_right);
        waitForPage(activity, DevConfigFragment.class);
    }

    @Test
    public void trialCountsDownTenSecondsATickThenExpires() {
        AppConfig.deviceMode = true;
        MainActivity activity = startApp();
        waitForPage(activity, ActivateFragment.class);
        ActivateResult trial = new ActivateResult();
        // A saved trial result of type 819 with 25 left is the starting state for the ticks below.
        trial.setActivateType(819);
        trial.setPeriodValidity(25);
        ActivateManager.saveActivateResult(trial);
        MgrLoginFragment page = loginBehindTheGate(activity);
        // The real timer is cancelled so that only the ticks run by hand change the remaining
        // time.
        page.timer.cancel(); // the test runs the ticks itself
        page.timerTask.run();
        page.timerTask.run();
        idle();
        // Two ticks take 25 down to 5, ten per tick (25 to 15 to 5), and the login page stays.
        assertEquals(5, ActivateManager.getActivateResult().getPeriodValidity());
        assertTrue(activity.getCurrentFragment() instanceof MgrLoginFragment);
        // The third tick starts from 5, and it ends the trial: the gate returns with its activate
        // message.
        page.timerTask.run();
        waitForPage(activity, ActivateFragment.class);
        assertEquals("试用时间已到，请激活", dialogText(R.id.tv_message));
    }

    @Test
    public void trialWithNoStoredResultEndsAtTheNextTick() {
        AppConfig.deviceMode = true;
        MainActivity activity = startApp();
        MgrLoginFragment page = loginBehindTheGate(activity);
        page.timer.cancel(); // the test runs the tick itself
        // With no saved result, the first tick already ends the trial.
        page.timerTask.run();
        waitForPage(activity, ActivateFragment.class);
        assertEquals("试用时间已到，请激活", dialogText(R.id.tv_message));
    }
}
