/*
 * Drives the console's explain page inside the running activity, reached either from a row of the
 * free list or from the programme's play button. Each test reads the page's public views, clicks
 * its buttons and waits on socket traffic through inherited helpers. The group choice gates entry
 * to the question page. A pad joining the hall changes the first group's label and its ready mark.
 * A programme game announces its round count on screen and over the socket.
 */
package com.gartaro.redgame.ui.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gartaro.redgame.R;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;

import app.socket.ScriptPlayer;
import app.socket.SocketManager;

/** The explain page of a game: text, jump/continue, group choice, pads' online and ready marks, rounds. */
public class GameExplainTest extends RoomTestBase {

    @Test
    public void startIsRefusedForOneGroupAndOpensTheGameForTwo() {
        // Row 8 of the free list opens this explain page.
        MgrGameExplainFragment page = openRow(openFree(openRoom()), 8, MgrGameExplainFragment.class);
        View root = page.getView();
        assertEquals(activity.getString(R.string.introduction_of_quick_answer_prime_minister), page.mTvExplainContent.getText().toString());
        assertEquals(View.GONE, page.mBtnContinue.getVisibility());
        // Jumping the video reveals continue, and continue shows the group choice.
        click(root, R.id.btnJump);
        click(root, R.id.btnContinue);
        assertEquals(View.VISIBLE, page.mClContent.getVisibility());
        // With one group checked the page refuses with a toast and stays current; a second checked
        // group lets it move on to the question page.
        page.mCb1.setChecked(true);
        click(root, R.id.btnPeople);
        assertEquals("该游戏至少选择两个分组", latestToast());
        assertEquals(page, activity.getCurrentFragment());
        page.mCb2.setChecked(true);
        click(root, R.id.btnPeople);
        waitForPage(activity, MgrQuestionFragment.class);
    }

    @Test
    public void padsShowOnlineAndReady() throws Exception {
        MgrGameExplainFragment page = openRow(openFree(openRoom()), 8, MgrGameExplainFragment.class);
        waitUntil("console socket", () -> SocketManager.getInstance().isConnected());
        assertEquals("红旗组（离线）", page.mCb1.getText().toString());
        // The pad joins the same hall as the console, with 1 in the path where the console uses 0;
        // the empty callbacks suit a client that only sends.
        WebSocketClient pad = new WebSocketClient(URI.create(server.getBaseUrl().replace("http", "ws")
                + "/ws/robAnswer/RG20240001/1/pad1")) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception e) { }
        };
        assertTrue(pad.connectBlocking());
        waitUntil("online mark", () -> "红旗组（在线）".equals(page.mCb1.getText().toString()));
        // A ready event from that pad flips the first group's ready mark, while the second group,
        // with no pad connected, stays offline.
        pad.send("{\"eventName\":\"ready\",\"data\":{}}");
        waitUntil("ready mark", () -> "已确认".equals(page.mTvReady1.getText().toString()));
        assertEquals("先锋组（离线）", page.mCb2.getText().toString());
        pad.closeBlocking();
    }

    @Test
    public void programmeGameAnnouncesItsRoundsAndRebroadcasts() {
        View play = child(openRoom(), RoomCustomFragment.class).getView();
        waitUntil("console socket", () -> SocketManager.getInstance().isConnected());
        // Script position 1 makes the play button open this game's explain page.
        ScriptPlayer.getInstance().setPosition(1);
        click(play, R.id.btn_play);
        MgrGameExplainFragment page = waitForPage(activity, MgrGameExplainFragment.class);
        assertTrue(page.mTvExplainContent.getText().toString().endsWith("\n（4）本环节共1轮"));
        String round = "{\"eventName\":\"gameRound\",\"data\":1}";
        // Each pass moves the clock one second until the round event has gone out twice; ten more
        // seconds then show that no third copy follows.
        waitUntil("two round announcements", () -> {
            advance(1);
            return Collections.frequency(sent(), round) == 2;
        });
        advance(10);
        assertEquals(2, Collections.frequency(sent(), round));
        // Jump and rebroadcast each put their own event on the socket, and only the jump makes
        // continue visible.
        click(page.getView(), R.id.btnJump);
        click(page.getView(), R.id.btnRebroadcast);
        assertTrue(sent().containsAll(Arrays.asList("{\"eventName\":\"jumpVideo\"}", "{\"eventName\":\"rebroadcast\"}")));
        assertEquals(View.VISIBLE, page.mBtnContinue.getVisibility());
    }
}
