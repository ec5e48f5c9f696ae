package com.gartaro.redgame.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.config.AppConfig;
import com.app.http.HttpClient;
import com.app.util.ActivateManager;
import com.blankj.utilcode.util.TimeUtils;
import com.core.ui.main.fragment.MainFragment;
import com.gartaro.entity.gson.BindInfo;
import com.gartaro.entity.gson.HallInfo;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.mgr.ActivateFragment;
import com.gartaro.redgame.ui.mgr.DevConfigFragment;
import com.gartaro.redgame.ui.mgr.MgrLoginFragment;
import com.gartaro.redgame.ui.mgr.MgrPageTestBase;
import com.gartaro.redgame.ui.user.UserLoginFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.dialog.SelectPopupWindow;
import app.socket.LoginSession;
import app.socket.SocketManager;
import lib.app.ui.fragment.WelcomeFragment;

/** MainActivity's jobs as the manifest starts it, against the stand-ins. */
public class MainActivityTest extends MgrPageTestBase {
    /**
     * Thread-safe because the pad's onMessage runs on the WebSocket client's own thread while the
     * test reads the list on the main thread.
     */
    private final List<String> padGot = new CopyOnWriteArrayList<>();
    private WebSocketClient pad;

    @After
    public void closePad() {
        // JUnit runs this @After before AppTestBase's, so the pad closes while the server is still
        // up.
        if (pad != null) pad.close();
        SocketManager.getInstance().listeners.clear();
    }

    // ---- first page ----

    @Test
    public void withoutDeviceModeWelcomeLeadsToThePadLogin() {
        MainActivity activity = startApp();
        // Without device mode the welcome page's enter button leads to the pad login, with nobody
        // logged in.
        click(waitForPage(activity, WelcomeFragment.class).requireView(), R.id.btn_enter);
        waitForPage(activity, UserLoginFragment.class);
        assertFalse(activity.isLoggedIn);
    }

    @Test
    public void deviceModeWithoutActivationShowsTheRefusedCode() {
        // Device mode opens on activation; the server refuses this code, the page shows the
        // refusal and stays, and no result is stored.
        AppConfig.deviceMode = true;
        ActivateFragment page = waitForPage(startApp(), ActivateFragment.class);
        ((EditText) page.requireView().findViewById(R.id.et_activate_code)).setText("ABCD-1234");
        click(page.requireView(), R.id.btn_activate);
        waitUntil("refusal", () -> text(page.requireView(), R.id.tv_activate_msg).equals("激活码无效，设备激活失败"));
        assertNull(ActivateManager.getActivateResult());
        assertTrue(page.isResumed());
    }

    // ---- header ----

    @Test
    public void headerShowsDateCityAndWeather() {
        MainActivity activity = startApp();
        // The label's visibility is the sign that the weather answer has arrived.
        waitUntil("weather", () -> activity.mTvWeather.getVisibility() == View.VISIBLE);
        assertEquals("北京", activity.mTvCity.getText().toString());
        assertEquals("晴  26℃", activity.mTvWeather.getText().toString());
        assertEquals(TimeUtils.millis2String(TimeUtils.getNowMills(), "yyyy-MM-dd"), activity.mTvTime.getText().toString());
        assertEquals(View.VISIBLE, activity.mTvTime.getVisibility());
    }

    @Test
    public void trialLabelShowsHoursMinutesAndZeroAtOrUnderAMinute() {
        MainActivity activity = startApp();
        long now = TimeUtils.getNowMills();
        // 7,500,000 ms is 125 minutes, shown as 2 hours 5 minutes; the extra 500 ms keeps the
        // whole minutes intact while time passes before showTrial reads the clock.
        activity.showTrial(now + 7_500_000 + 500);
        assertEquals(View.VISIBLE, activity.mLlTrial.getVisibility());
        assertEquals("体验中", activity.mTvTrialType.getText().toString());
        assertEquals("剩余时长：2小时5分钟", activity.mTvTrialTime.getText().toString());
        // Exactly 3,600,000 ms, 60 minutes, is shown in minutes alone, not as one hour.
        activity.showTrial(now + 3_600_000 + 500);
        assertEquals("剩余时长：60分钟", activity.mTvTrialTime.getText().toString());
        // One minute left already reads 0, as does an end time in the past.
        activity.showTrial(now + 60_000 + 500);
        assertEquals("剩余时长：0分钟", activity.mTvTrialTime.getText().toString());
        activity.showTrial(now - 60_000);
        assertEquals("剩余时长：0分钟", activity.mTvTrialTime.getText().toString());
    }

    @Test
    public void minuteTickCountsTheTrialDownButLeavesTheOfficialActivity() {
        MainActivity activity = startApp();
        // 180,000 ms is 3 minutes, with the same 500 ms of slack.
        activity.showTrial(TimeUtils.getNowMills() + 180_000 + 500);
        assertEquals("剩余时长：3分钟", activity.mTvTrialTime.getText().toString());
        activity.trialEndTime -= 60_000; // a minute goes by (the app reads the wall clock)
        // The time-tick broadcast is what redraws the label.
        tick();
        assertEquals("剩余时长：2分钟", activity.mTvTrialTime.getText().toString());
        // Once an official activity is shown, a tick leaves its name in place instead of counting
        // down.
        activity.showOfficialActivity("七一主题党日");
        tick();
        assertEquals("正式活动", activity.mTvTrialType.getText().toString());
        assertEquals("七一主题党日", activity.mTvTrialTime.getText().toString());
    }

    // ---- settings menu ----

    @Test
    public void menuOnTheLoginPageInDeviceModeThenEmptyOpensTheVersion() {
        AppConfig.deviceMode = true;
        MainActivity activity = startApp();
        waitForPage(activity, ActivateFragment.class); // the tries begin behind the gate
        // Replaces without keeping the stack, so back cannot return to activation.
        activity.replaceFragment(new MgrLoginFragment(), false);
        waitForPage(activity, MgrLoginFragment.class);
        // In device mode the login page's menu has exactly two entries.
        assertEquals(Arrays.asList("版本信息", "设备激活"), openMenu(activity));
        pick("设备激活");
        waitForPage(activity, ActivateFragment.class);
        click(activity.getWindow().getDecorView(), R.id.iv_setting); // not logged in, not the login page
        // An empty menuTitles means the gear opened the version dialog directly instead of a menu.
        assertTrue(activity.menuTitles.isEmpty());
        assertTrue(dialogText(R.id.tv_version).startsWith("当前版本"));
    }

    @Test
    public void withoutDeviceModeTheLoginPageHasNoMenuAndTheConsoleMenuOpensTheAnswerPadQr() {
        MainActivity activity = startApp();
        MgrLoginFragment page = openLogin(activity);
        // Without device mode the login page gets no menu, only the version dialog.
        click(activity.getWindow().getDecorView(), R.id.iv_setting);
        assertTrue(activity.menuTitles.isEmpty());
        assertTrue(dialogText(R.id.tv_version).startsWith("当前版本"));
        submitOrder(page, "RG20240001");
        waitForPage(activity, MainFragment.class);
        // Logged in, the console menu has four entries; the answer-device entry opens a dialog
        // with the order code and a QR image.
        assertEquals(Arrays.asList("版本信息", "答题设备绑定", "屏幕绑定", "退出"), openMenu(activity));
        pick("答题设备绑定");
        assertEquals("绑定初心码：RG20240001", dialogText(R.id.tv_bind_code));
        assertNotNull(((ImageView) dialog().findViewById(R.id.iv_qr_code)).getDrawable());
    }

    /** Device mode, behind the gate: the console has every entry; its socket binds the hall and sends the group names. */
    @Test
    public void deviceModeConsoleHasTheFullMenuAndItsSocketBindsTheHall() {
        AppConfig.deviceMode = true;
        HallInfo hall = new HallInfo();
        hall.setMovie_hall_id(12);
        BindInfo bind = new BindInfo();
        bind.setMovie_hall_info(hall);
        // Seeds a bound hall 12, so the console's bind message joins order and hall as
        // RG20240001_12.
        MMKV.defaultMMKV().encode("BIND_INFO", bind);
        read("/group/name/RG20240001_12"); // the game server knows the hall with the seeded names
        // Registers one group title on the server before the app starts; the final check looks for
        // it under the hall's group names.
        HttpClient.getInstance().post(server.getBaseUrl() + "/party_ipas/activity/groups", JsonParser.parseString(
                "{\"infos\":[{\"order_people_group_id\":1,\"title\":\"旗手组\",\"is_del\":0}]}").getAsJsonObject()).blockingFirst();
        MainActivity activity = startApp();
        waitForPage(activity, ActivateFragment.class);
        activity.replaceFragment(new MgrLoginFragment(), false);
        submitOrder(waitForPage(activity, MgrLoginFragment.class), "RG20240001");
        waitForPage(activity, MainFragment.class);
        assertEquals(Arrays.asList("版本信息", "设备激活", "答题设备绑定", "屏幕绑定", "退出"), openMenu(activity));
        // the stand-in answers a bandOrder with a second onlineDevList
        waitUntil("bandOrder answered", () -> socketLog("send = {\"eventName\":\"bandOrder\",\"data\":\"RG20240001_12\"}") == 1
                && socketLog("onMessage {\"eventName\":\"onlineDevList\",\"data\":[]}") == 2);
        // The first name read back turning into the registered title shows the console sent the
        // group titles on.
        waitUntil("group names", () -> "旗手组".equals(read("/group/name/RG20240001_12").getAsJsonArray()
                .get(0).getAsJsonObject().get("name").getAsString()));
    }

    // ---- big screen: scan, bind, status, unbind ----

    @Test
    public void scannedScreenIsBoundShownOnlineAndUnbound() {
        // Camera is granted along with storage for the scanner activity the menu starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startApp();
        login(activity);
        // scan hands back a result directly, so no camera runs.
        scan(activity, "LS-7F3A-1001");
        waitUntil("bound", () -> "绑定成功".equals(latestToast()));
        assertEquals(1, screens());
        waitUntil("online", () -> text(activity.mLlStatus, R.id.tv_pad_status).equals("在线"));
        click(activity.mLlStatus, R.id.tv_pad_unbind);
        // Confirms the unbind with the dialog's right-hand button.
        clickInDialog(R.id.btn_right);
        waitUntil("unbound", () -> text(activity.mLlStatus, R.id.tv_pad_status).equals("未绑定"));
        assertEquals(0, screens());
        scan(activity, "LS-7F3A-1001");
        waitUntil("bound again", () -> text(activity.mLlStatus, R.id.tv_pad_status).equals("在线"));
        scan(activity, "LS-0000-9999"); // releases the bound screen, then the bind is refused
        waitUntil("refused", () -> "无效的屏幕码".equals(latestToast()));
        waitUntil("none bound", () -> text(activity.mLlStatus, R.id.tv_pad_status).equals("未绑定"));
        assertEquals(0, screens());
    }

    /**
     * Picks the screen entry, checks that it launched CustomCaptureActivity, then returns a result
     * to that intent carrying the code, as the scanner would.
     */
    private void scan(MainActivity activity, String code) {
        openMenu(activity);
        pick("屏幕绑定");
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CustomCaptureActivity.EXTRA_RESULT, code));
    }

    // ---- logout ----

    @Test
    public void logoutRevokesTheTokenDropsThePadsAndShowsTheLogin() throws Exception {
        MainActivity activity = startApp();
        login(activity);
        // Read before logout; the revoke at the end checks the server already treats it as
        // revoked.
        String token = LoginSession.getInstance().getToken2();
        connectPad();
        waitUntil("one group online", () -> activity.mTvOnlineNum.getText().toString().equals("1组"));
        openMenu(activity);
        pick("退出");
        clickInDialog(R.id.btn_right);
        waitForPage(activity, MgrLoginFragment.class);
        // The pad receives the console-offline message over its own socket.
        waitUntil("pad told", () -> padGot.contains("主控平板离线"));
        // A revoke with the old token gets 401, so the app revoked it during logout.
        assertEquals(401, revoke(token));
        // The pad no longer counts as an online group.
        waitUntil("none online", () -> activity.mTvOnlineNum.getText().toString().equals("0组"));
    }

    // ---- hall binding in device mode ----

    @Test
    public void devConfigStoresTheTappedHall() {
        AppConfig.deviceMode = true;
        MainActivity activity = startApp();
        waitForPage(activity, ActivateFragment.class);
        activity.showFragment(new DevConfigFragment());
        DevConfigFragment page = waitForPage(activity, DevConfigFragment.class);
        ListView halls = page.requireView().findViewById(R.id.lv_hall);
        // The server lists two halls; position 1 is the second one, hall 13.
        waitUntil("halls", () -> halls.getAdapter() != null && halls.getAdapter().getCount() == 2);
        // performItemClick needs a row view, its position and its id; getView builds the row
        // outside any layout.
        halls.performItemClick(halls.getAdapter().getView(1, null, halls), 1, 1);
        idle();
        BindInfo bind = MMKV.defaultMMKV().decodeParcelable("BIND_INFO", BindInfo.class);
        assertEquals(13, bind.getMovie_hall_info().getMovie_hall_id());
        assertEquals("2号放映厅", bind.getMovie_hall_info().getName());
        // Storing the hall leads back to the activation page.
        waitForPage(activity, ActivateFragment.class);
    }

    // ---- console session ----

    @Test
    public void consoleShowsScreenStatusAndCountsOnlinePads() throws Exception {
        MainActivity activity = startApp();
        login(activity);
        waitUntil("status", () -> activity.mLlStatus.getVisibility() == View.VISIBLE);
        // No screen is bound yet in this session.
        assertEquals("未绑定", activity.mTvPadStatus.getText().toString());
        connectPad();
        waitUntil("one group online", () -> activity.mTvOnlineNum.getText().toString().equals("1组"));
    }

    @Test
    public void assistantsShowThreeToggleToAllAndSwitchTheScreen() {
        MainActivity activity = startApp();
        login(activity);
        waitUntil("assistants", () -> activity.mLlHelp.getVisibility() == View.VISIBLE);
        RecyclerView list = activity.mRvHelp;
        // Three assistants show folded; the toggle shows all four and flips its label.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("《更多", activity.mTvHelp.getText().toString());
        click(activity.mLlHelp, R.id.tv_help);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("收起》", activity.mTvHelp.getText().toString());
        // RecyclerView binds view holders only when laid out, so the list is measured and laid out
        // by hand before findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 800);
        View fourth = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_assistant);
        fourth.performClick();
        // Clicking the fourth assistant switches the big screen, seen in the server's
        // current-screen record with content "4".
        waitUntil("screen switched", () -> read("/party_ipas/large_screen/current").toString()
                .contains("\"switch\":\"activity_assistant\",\"content\":\"4\""));
        // After the list is cleared, clicking the kept row view must leave the adapter empty.
        activity.setAssistantList(null);
        fourth.performClick(); // a row no longer there
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private List<String> openMenu(MainActivity activity) {
        // Opens the gear's popup and returns its entries in order.
        click(activity.getWindow().getDecorView(), R.id.iv_setting);
        SelectPopupWindow menu = menu();
        assertTrue(menu.isShowing());
        return menu.items;
    }

    private SelectPopupWindow menu() {
        // The popup is the latest one the application's shadow recorded.
        return (SelectPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void pick(String title) {
        // Lays the popup's list out so its rows have view holders, then clicks the row at the
        // title's index; a title not in the menu gives -1 and no row to click.
        RecyclerView list = menu().recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 400, 800);
        list.findViewHolderForAdapterPosition(menu().items.indexOf(title)).itemView.performClick();
        idle();
    }

    private long socketLog(String msg) {
        // Counts SocketManager log lines equal to msg, so a test can ask for exactly one send and
        // exactly two identical messages.
        return ShadowLog.getLogsForTag("SocketManager").stream().filter(l -> l.msg.equals(msg)).count();
    }

    private void tick() {
        // ACTION_TIME_TICK is the system's once-a-minute broadcast; sending it by hand triggers
        // the minute update without waiting.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
    }

    private int screens() {
        // Size of the list the server holds at that path for bound screens.
        return read("/party_ipas/large_screen/infos/8801").getAsJsonObject().getAsJsonArray("list").size();
    }

    private void connectPad() throws InterruptedException {
        // Waits for the console's socket first, so the pad joins an order the console already has
        // open.
        waitUntil("console socket", () -> SocketManager.getInstance().isConnected());
        // Turning http into ws in the base gives the server's WebSocket address; the path names
        // order RG20240001.
        pad = new WebSocketClient(URI.create(server.getBaseUrl().replace("http", "ws") + "/ws/robAnswer/RG20240001/1/x")) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { padGot.add(message); }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception e) { }
        };
        // connectBlocking waits up to 5 seconds for the handshake and returns false if it fails,
        // which fails the test.
        assertTrue(pad.connectBlocking(5, TimeUnit.SECONDS));
    }

    /** The stand-in's answer code to a revoke with that token: 401 once the app has revoked it. */
    private int revoke(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/party_ipas/un_tkn").openConnection();
        c.setRequestProperty("Authorization", token);
        try (InputStream in = c.getInputStream()) {
            JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
            // The code comes from the JSON body; a non-2xx status would make getInputStream throw
            // instead.
            return body.get("code").getAsInt();
        }
    }
}
