/*
 * Covers the game room: its header's order status, the clear-scores prompt, the custom and free
 * tabs, closing back to setup, and the free list's rows. Each check goes through inherited helpers
 * and compares against what the test server records, including the big-screen state read through
 * screen(). Leaving with the backend unreachable runs on the test clock, with RxJava's global
 * error handler collecting anything that escapes.
 */
package com.gartaro.redgame.ui.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.config.AppConfig;
import com.app.http.HttpClient;
import com.gartaro.redgame.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.socket.SocketManager;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/** The game room: its header, clear prompt, tabs and close; the free mode's items. */
public class GameRoomTest extends RoomTestBase {

    @Test
    public void roomShowsOrderStatusClearsScoresSwitchesTabsAndClosesToSetup() {
        MgrGameRoomFragment room = openRoom();
        View header = activity.findViewById(R.id.ll_trial);
        // The header fills once the order status arrives from the server.
        waitUntil("order status", () -> "已使用：3次，剩余：7次".equals(text(header, R.id.tv_trial_time)));
        assertEquals("正式活动", text(header, R.id.tv_trial_type));
        // Confirming the clear prompt empties the scores.
        tap(R.id.btn_right);
        waitUntil("scores cleared", () -> "清空成功".equals(latestToast()));
        // The custom tab shows first, and the two radio buttons switch between custom and free.
        child(room, RoomCustomFragment.class);
        click(room.getView(), R.id.rb_2);
        child(room, RoomFreeFragment.class);
        click(room.getView(), R.id.rb_1);
        child(room, RoomCustomFragment.class);
        // Closing returns to the setting page, hides the header and reports the model stopped,
        // which shows as progress 0 on the server.
        click(room.getView(), R.id.iv_close);
        child(main, MgrGameSettingFragment.class);
        assertEquals(View.GONE, header.getVisibility());
        waitUntil("model stopped and left", () -> HttpClient.getInstance()
                .get(server.getBaseUrl() + "/party_ipas/activity/statu/model", 1).blockingFirst()
                .getAsJsonObject().getAsJsonObject("data").get("progress").getAsInt() == 0);
    }

    /** Leaving while the backend is down: the stop and exit reports give up after their 100 retries, quietly. */
    @Test
    public void leavingWhileTheBackendIsDownGivesUpQuietly() throws Exception {
        MgrGameRoomFragment room = openRoom();
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Errors that reach RxJava's global handler land in this list instead of being thrown.
        RxJavaPlugins.setErrorHandler(uncaught::add);
        // Port 1 on the loopback address refuses connections, so every report fails.
        AppConfig.serverUrl = "http://127.0.0.1:1";
        click(room.getView(), R.id.iv_close);
        // each retry waits a second on the test clock, then fails on a request thread
        for (int tick = 0; tick < 400 && uncaught.isEmpty(); tick++) {
            Thread.sleep(10);
            advance(1);
        }
        // An empty list means every failure was handled where it happened.
        assertEquals(Collections.emptyList(), uncaught);
    }

    @Test
    public void freeItemSwitchesTheScreenThenOpensItsPage() {
        RecyclerView list = openFree(openRoom());
        // Row 1 switches the big screen to sign before opening its session page, which has no next
        // button.
        MgrScreenSessionFragment page = openRow(list, 1, MgrScreenSessionFragment.class);
        assertEquals("sign", screen().get("switch").getAsString());
        assertEquals("入场签到", page.mTvTitle.getText().toString());
        assertEquals(View.GONE, page.mBtnNext.getVisibility());
    }

    @Test
    public void freeItemsOpenTheirPages() {
        RecyclerView list = openFree(openRoom());
        // Row 6 opens an explain page whose continue button is already labelled for the oath; the
        // oath page exits back to it, and imgBack returns to the list.
        MgrGameExplainFragment oath = openRow(list, 6, MgrGameExplainFragment.class);
        assertEquals("开始宣誓", oath.mBtnContinue.getText().toString());
        click(oath.getView(), R.id.btnContinue);
        assertEquals("重温入党誓词", waitForPage(activity, OathFragment.class).mTvTitle.getText().toString());
        click(activity.getCurrentFragment().getView(), R.id.btn_exit);
        click(waitForPage(activity, MgrGameExplainFragment.class).getView(), R.id.imgBack);

        // Row 13 puts activity id 8 in the screen's content and opens the lottery page.
        DrawLotteryFragment lottery = openRow(list, 13, DrawLotteryFragment.class);
        assertTrue(screen().get("content").getAsString().contains("\"activity_id\":8"));
        assertEquals("3D抽奖", lottery.mTvTitle.getText().toString());
        click(lottery.getView(), R.id.btn_exit);

        // Row 15 opens the prize session with its prize and fourth buttons shown.
        MgrScreenSessionFragment prize = openRow(list, 15, MgrScreenSessionFragment.class);
        assertEquals("颁奖环节", prize.mTvTitle.getText().toString());
        assertEquals(View.VISIBLE, prize.mBtnPrize.getVisibility());
        assertEquals(View.VISIBLE, prize.mBtnFour.getVisibility());
    }

    @Test
    public void sessionButtonsCommandTheBigScreen() {
        RecyclerView list = openFree(openRoom());
        waitUntil("console socket", () -> SocketManager.getInstance().isConnected());
        MgrScreenSessionFragment prize = openRow(list, 15, MgrScreenSessionFragment.class);
        // btn_two sends second, btn_prize sends prize and row 3's stop music sends stopMusic;
        // containsAll ignores order and any other traffic.
        click(prize.getView(), R.id.btn_two);
        click(prize.getView(), R.id.btn_prize);
        click(prize.getView(), R.id.btn_exit);
        MgrScreenSessionFragment groups = openRow(list, 3, MgrScreenSessionFragment.class);
        click(groups.getView(), R.id.btn_stop_music);
        assertTrue(sent().containsAll(Arrays.asList(
                "{\"eventName\":\"second\"}", "{\"eventName\":\"prize\"}", "{\"eventName\":\"stopMusic\"}")));
    }
}
