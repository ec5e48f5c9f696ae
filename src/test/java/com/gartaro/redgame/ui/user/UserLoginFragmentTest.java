/*
 * Each test begins on the login page reached by PadTestBase and drives it by clicks, typed text
 * and the group picker. It then checks the page shown, a toast or dialog, the values saved in
 * MMKV, or what the console socket receives. The picker test also changes the server's groups over
 * HTTP and connects a second pad socket.
 */
package com.gartaro.redgame.ui.user;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.CustomCaptureActivity;
import com.gartaro.redgame.ui.mgr.MgrLoginFragment;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The pad's login page: the hall code, the group picker, the bind and the ways out. */
public class UserLoginFragmentTest extends PadTestBase {

    @Test
    public void bindsTheTypedCodeToTheChosenGroupAndOpensTheMainPage() {
        click(login.requireView(), R.id.tv_bind);
        // tv_bind opens the bind panel; mBtnClose later hides it but keeps the code and the picked
        // group, which btn_bind then uses.
        assertEquals(View.VISIBLE, login.mLlBind.getVisibility());
        type(R.id.mEtNum, HALL);
        pickGroup(0);
        assertEquals("红旗组", login.mTvGroup.getText().toString());
        click(login.requireView(), R.id.mBtnClose);
        assertEquals(View.GONE, login.mLlBind.getVisibility());
        click(login.requireView(), R.id.btn_bind);
        waitForPage(activity, UserMainFragment.class);
        assertEquals(HALL, MMKV.defaultMMKV().getString("PAD_NUM", ""));
        assertEquals("红旗组", MMKV.defaultMMKV().getString("KEY_PAD_GROUP", ""));
        // Row 0 is saved as group index 1, next to the code and the group name.
        assertEquals(1, MMKV.defaultMMKV().getInt("PAD_GROUP_INDEX", 0));
    }

    @Test
    public void bindIsRefusedWithoutACode() {
        click(login.requireView(), R.id.btn_bind);
        // With no code the group is never checked, so the next test types a code to reach the
        // group message.
        assertEquals("请输入“初心码”", latestToast());
        assertSame(login, activity.getCurrentFragment());
    }

    @Test
    public void bindIsRefusedWithoutAGroup() {
        click(login.requireView(), R.id.tv_bind);
        type(R.id.mEtNum, HALL);
        click(login.requireView(), R.id.btn_bind);
        assertEquals("请选择你所在的分组", latestToast());
        assertSame(login, activity.getCurrentFragment());
    }

    /** A scanned code shows masked but is bound in full. */
    @Test
    public void aScannedCodeShowsMaskedAndBindsInFull() {
        // Granted first, so the scan button can start CustomCaptureActivity without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(login.requireView(), R.id.tv_scan);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The result is padded with spaces, yet PAD_NUM ends up equal to HALL, so the scanned text
        // is trimmed before it is kept.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CustomCaptureActivity.EXTRA_RESULT, " " + HALL + " "));
        idle();
        assertEquals("********01_12", login.mEtNum.getText().toString());
        pickGroup(0);
        click(login.requireView(), R.id.btn_bind);
        waitForPage(activity, UserMainFragment.class);
        assertEquals(HALL, MMKV.defaultMMKV().getString("PAD_NUM", ""));
    }

    /**
     * The picker lists the game server's first four groups with their online state, leaves the
     * disabled ones out and binds the group picked; with no groups it offers the fixed names.
     */
    @Test
    public void theGroupPickerOffersTheHallsEnabledGroups() throws Exception {
        // An unknown code makes the picker list UserLoginFragment.GROUP_NAMES as they are, with no
        // online state.
        type(R.id.mEtNum, "UNKNOWN");
        assertEquals(asList(UserLoginFragment.GROUP_NAMES), pickGroup(-1));
        // isDel 1 disables group 3, so the picker drops it.
        call("/group/name", "{\"hallId\":\"" + HALL + "\",\"groupInfo\":[{\"groupId\":3,\"name\":\"火炬组\",\"isDel\":1}]}");
        // A second pad on group 2 makes that row read 已连接.
        socket(2, "pad-2");
        type(R.id.mEtNum, HALL);
        // With group 3 gone the rows are groups 1, 2 and 4, so row 2 is 星火组 and the console later
        // sees group id 4.
        assertEquals(asList("红旗组  未连接", "先锋组  已连接", "星火组  未连接"), pickGroup(2));
        assertEquals("星火组", login.mTvGroup.getText().toString());
        click(login.requireView(), R.id.btn_bind);
        waitForPage(activity, UserMainFragment.class);
        masterGets("\"onlineDev\",\"data\":4");
    }

    @Test
    public void theManagerLoginOpensFromHere() {
        click(login.requireView(), R.id.tv_mgr);
        waitForPage(activity, MgrLoginFragment.class);
    }

    @Test
    public void backAsksBeforeLeavingTheApp() {
        activity.onBackPressed();
        assertEquals("是否立即退出应用?", dialogMessage());
        shownDialog(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        // The right button confirms, and the activity finishes.
        assertTrue(activity.isFinishing());
    }
}
