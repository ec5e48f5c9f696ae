/*
 * Every test starts from bind(), so the pad sits on UserMainFragment as group 1 of HALL. The
 * console's moves are HTTP calls to the server's game paths or JSON sent on the master socket. The
 * pad's replies are read from master.got or from the server's /scores. The tests walk through the
 * quick answer, baton, feather and history games, the prepare page, the way back to login and the
 * exit dialog. The last test skips the socket and hands messages straight to
 * SocketManager.handleMessage to see which page each one opens.
 */
package com.gartaro.redgame.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.gartaro.redgame.R;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;

import app.socket.SocketManager;

/**
 * The bound pad's main page and the pages it opens, following the game server's socket; the
 * console's side is played by a plain socket and plain requests to the stand-in.
 */
public class UserMainFragmentTest extends PadTestBase {
    private UserMainFragment main;

    @Before
    public void bindPad() {
        main = bind();
    }

    /** bind() already saw the master told of group 1 coming online on this hall. */
    @Test
    public void showsTheHallAndGroupNames() {
        // The first line is the hall name and the second is the group name of row 0.
        waitUntil("hall and group", () -> bindText().equals("1号放映厅\n红旗组"));
    }

    @Test
    public void aRenamedGroupShowsItsNewName() throws Exception {
        // Renaming group 1 on the server reaches the pad, which both shows and saves the new name.
        call("/group/name", "{\"hallId\":\"" + HALL + "\",\"groupInfo\":[{\"groupId\":1,\"name\":\"新红旗组\",\"isDel\":0}]}");
        waitUntil("new name", () -> bindText().endsWith("新红旗组"));
        assertEquals("新红旗组", MMKV.defaultMMKV().getString("KEY_PAD_GROUP", ""));
    }

    @Test
    public void theMasterLeavingSendsThePadBackToLoginWithTheReason() throws Exception {
        // closeBlocking waits until the close handshake ends, so the pad can see that the console
        // is gone.
        master.closeBlocking();
        waitForPage(activity, UserLoginFragment.class);
        assertEquals("主控平板离线,请确认", dialogMessage());
    }

    @Test
    public void aQuickQuestionOpensTheBuzzerAndItsBuzzWins() throws Exception {
        // Group 1 is the only group listed; the question call that follows opens the buzzer page.
        call("/quickAnswer/start/" + HALL, "{\"groupList\":[1],\"companyId\":\"201\"}");
        call("/quickAnswer/getQuestion/" + HALL, "{\"questionId\":2011}");
        ResponderFragment buzzer = waitForPage(activity, ResponderFragment.class);
        click(buzzer.requireView(), R.id.btn_hit);
        masterGets("\"clickWinner\",\"data\":1");
        waitUntil("won", () -> text(buzzer.requireView(), R.id.tv_tip).equals("抢答成功"));
    }

    /** The chosen letter is judged for this group; back on the main page the socket is the same one. */
    @Test
    public void aBatonQuestionForThisGroupOpensTheChoiceAndSendsIt() throws Exception {
        // Kept to show that the pages opened by the game reuse this socket instead of
        // reconnecting.
        Object socket = SocketManager.getInstance().socketClient;
        call("/batonGame/start/" + HALL, "{\"groupList\":[1],\"companyId\":\"204\"}");
        call("/batonGame/getQuestion/" + HALL, "{\"round\":1,\"number\":1}");
        ChoiceQuestionInputFragment choice = waitForPage(activity, ChoiceQuestionInputFragment.class);
        // Each option button carries the question's letter and text, as here "B. 1921年".
        assertEquals("B. 1921年", text(choice.requireView(), R.id.btn_option_b));
        click(choice.requireView(), R.id.btn_option_b);
        masterGets("\"result\":0,\"groupId\":1");
        waitForPage(activity, UserMainFragment.class);
        assertSame(socket, SocketManager.getInstance().socketClient);
    }

    @Test
    public void theFeatherAnswerIsTypedAndSent() throws Exception {
        call("/chickenHairLetterGame/start/" + HALL, "{\"groupList\":[1],\"companyId\":\"205\"}");
        call("/chickenHairLetterGame/question/" + HALL, "{}");
        // The console's hidePassword is sent before the test waits for the feather input page.
        master.send("{\"eventName\":\"hidePassword\"}");
        FeatherAnswerInputFragment feather = waitForPage(activity, FeatherAnswerInputFragment.class);
        ((EditText) feather.requireView().findViewById(R.id.et_feather_answer)).setText("一九二一");
        click(feather.requireView(), R.id.btn_feather_submit);
        masterGets("\"result\":0,\"groupId\":1");
        waitForPage(activity, UserMainFragment.class);
    }

    @Test
    public void theHitPageSendsTheHitAndTheServerClosesIt() throws Exception {
        call("/historyGame/start/" + HALL, "{\"groupList\":[1]}");
        UserHitFragment hit = waitForPage(activity, UserHitFragment.class);
        // The hit button is pressed only after the page reports ready.
        waitUntil("startHit", () -> hit.ready);
        click(hit.requireView(), R.id.btn_hit);
        waitForPage(activity, UserMainFragment.class);
        // A GET, since json is null; group 1 has 30 points after the hit.
        assertTrue(call("/scores/" + HALL, null).contains("\"1\":30"));
    }

    @Test
    public void withoutAHitTheCountdownSendsNoneAfterFiveSeconds() throws Exception {
        call("/historyGame/start/" + HALL, "{\"groupList\":[1]}");
        UserHitFragment hit = waitForPage(activity, UserHitFragment.class);
        waitUntil("startHit", () -> hit.ready);
        // Each pass moves the clock five seconds until the page is removed, so the countdown ends
        // without a click.
        waitUntil("the countdown", () -> {
            advance(5);
            return !hit.isAdded();
        });
        // Even without a hit, the console hears from group 1, with nextGroup and afterForword both
        // 0.
        masterGets("\"group\":1,\"nextGroup\":0,\"afterForword\":0");
    }

    @Test
    public void atTheGameEndThePadGetsReadyForTheNext() {
        master.send("{\"eventName\":\"prepare\"}");
        UserPrepareFragment prepare = waitForPage(activity, UserPrepareFragment.class);
        click(prepare.requireView(), R.id.mBtnReady);
        masterGets("\"eventName\":\"ready\",\"data\":{\"groupIndex\":1");
        waitForPage(activity, UserMainFragment.class);
    }

    @Test
    public void cancelLeavesThePreparePageWithoutGettingReady() {
        master.send("{\"eventName\":\"prepare\"}");
        UserPrepareFragment prepare = waitForPage(activity, UserPrepareFragment.class);
        click(prepare.requireView(), R.id.mBtnCancel);
        waitForPage(activity, UserMainFragment.class);
        // Checks every message since the console connected, so no ready event was sent at any
        // point.
        assertFalse(master.got.stream().anyMatch(m -> m.contains("\"ready\"")));
    }

    @Test
    public void backToLoginAsksFirstAndOffersTheBoundCodeMasked() {
        click(main.requireView(), R.id.mBtnBack);
        assertEquals("立即退出并回到登录页?", dialogMessage());
        shownDialog(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        UserLoginFragment again = waitForPage(activity, UserLoginFragment.class);
        // Leaving tells the console that group 1 went offline.
        masterGets("\"offlineDev\",\"data\":1");
        assertEquals("未绑定", bindText());
        // The bound code comes back masked, and the group name follows once it is loaded.
        assertEquals("********01_12", again.mEtNum.getText().toString());
        waitUntil("the bound group", () -> again.mTvGroup.getText().toString().equals("红旗组"));
    }

    @Test
    public void backAsksBeforeLeavingTheApp() {
        activity.onBackPressed();
        assertEquals("是否立即退出应用?", dialogMessage());
        shownDialog(R.id.btn_right).findViewById(R.id.btn_right).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Which page each message of the game server opens, from the main page on. */
    @Test
    public void eachSocketMessageOpensItsPage() {
        String quick = "{\"eventName\":\"quickAnswer\",\"data\":{\"order\":\"start\",\"gameType\":\"%s\",\"whoIsAnwer\":%d}}";
        // Traced: baton with whoIsAnwer 2 leaves group 1 on the main page, song with 0 opens the
        // buzzer, idiom with 0 keeps that same buzzer page, and baton with 1 opens the choice
        // page.
        expectPage(String.format(quick, "baton", 2), UserMainFragment.class);
        ResponderFragment buzzer = expectPage(String.format(quick, "song", 0), ResponderFragment.class);
        assertSame(buzzer, expectPage(String.format(quick, "idiom", 0), ResponderFragment.class));
        expectPage(String.format(quick, "baton", 1), ChoiceQuestionInputFragment.class);
        expectPage("{\"eventName\":\"chickenHairLetterAnswer\",\"data\":{\"order\":\"start\",\"answer\":\"x\"}}", FeatherAnswerInputFragment.class);
        expectPage("{\"eventName\":\"historyGameHitPrepare\",\"data\":{\"group\":0,\"nextGroup\":1}}", UserHitFragment.class);
        expectPage("{\"eventName\":\"gameOver\"}", UserPrepareFragment.class);
        expectPage("{\"eventName\":\"startHistoryGame\"}", UserMainFragment.class);
        // A plain text message, not JSON, sends the pad back to login and shows that text with
        // ",请确认" in a dialog.
        expectPage("该组已有平板连接", UserLoginFragment.class);
        assertEquals("该组已有平板连接,请确认", dialogMessage());
    }

    private <T extends Fragment> T expectPage(String message, Class<T> page) {
        // Called on the test thread without going through a socket; idle then lets the page change
        // finish.
        SocketManager.getInstance().handleMessage(message);
        idle();
        // The message is the assertion text, so a failure names the message that led to the wrong
        // page.
        assertEquals(message, page, activity.getCurrentFragment().getClass());
        return page.cast(activity.getCurrentFragment());
    }
}
