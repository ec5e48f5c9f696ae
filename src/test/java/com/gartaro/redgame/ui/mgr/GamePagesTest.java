/*
 * Plays each console game through its real pages in MainActivity against the test server. The
 * start helper opens an explain page for a game type, jumps the video, checks the wanted group
 * boxes and waits for the game page; the other helpers drive the dialogs those pages raise. Most
 * judging goes through a picker opened from tv_warning, where the first tap picks a group and
 * group1_button or group2_button marks the answer right or wrong, as the picker test shows.
 * Dialogs are found newest-first among those shown, and every tap is followed by idle so posted UI
 * work runs before the next check. Besides playing the games, the tests pin round length, the
 * picker's refusals, judging with the socket down and the history board's edge cases.
 */
package com.gartaro.redgame.ui.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.http.HttpClient;
import com.gartaro.redgame.AppTestBase;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.MainActivity;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.List;

import app.socket.ScriptPlayer;
import app.socket.SocketManager;

/**
 * The console's games through their real pages inside MainActivity against the stand-in: each game
 * started from its explain page's group choice, as the script opens it, and played to its end;
 * then the rules the games rest on.
 */
public class GamePagesTest extends AppTestBase {
    /**
     * Hall code shared by the stored login order, the console's socket path, the pads' paths and
     * the score lookup, so all of them meet in one hall.
     */
    private static final String HALL = "RG20240001";
    /**
     * Started fresh before each test.
     */
    private MainActivity activity;

    @Before
    public void openConsole() {
        // Script position and group infos live in a singleton, so each test resets them before the
        // app starts.
        ScriptPlayer.getInstance().setPosition(-1);
        ScriptPlayer.getInstance().setGroupInfos(null);
        // The hall code is stored as the login order before startApp; the console socket then
        // joins that hall under 0, and the test waits until it is connected.
        MMKV.defaultMMKV().putString("LOGIN_ORDER", HALL);
        activity = startApp();
        SocketManager.getInstance().connect("http://192.168.1.42:5080/ws/robAnswer/" + HALL + "/0/console", false);
        waitUntil("console socket", () -> SocketManager.getInstance().isConnected());
    }

    @Test
    public void idiomGame() throws Exception {
        // Type 2 with groups 1 and 2 opens the question page at round 1, question 1.
        MgrQuestionFragment page = start(2, MgrQuestionFragment.class, 1, 2);
        View root = page.getView();
        assertEquals("第1轮第1题", text(root, R.id.tv_num));
        assertEquals("请猜出此图片代表的成语", text(root, R.id.tv_type));
        assertEquals("（答案：星火燎原）", text(root, R.id.tv_answer));
        WebSocketClient pad = new WebSocketClient(URI.create(server.getBaseUrl().replace("http", "ws") + "/ws/robAnswer/" + HALL + "/1/pad1")) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception e) { }
        };
        assertTrue(pad.connectBlocking());
        // A buzz from group 1's pad raises a tip that closes by itself once the clock moves on.
        pad.send("{\"eventName\":\"clickAnswer\"}");
        Dialog tip = dialogWith(R.id.tv_message);
        assertEquals("第一组已抢答，等待回答", ((TextView) tip.findViewById(R.id.tv_message)).getText().toString());
        waitUntil("buzz tip closes by itself", () -> { advance(1); return !tip.isShowing(); });
        // Group 1 is judged right here; the second question is judged for group 2 and then left
        // alone, and its result countdown reaches question 3 with no confirm tap.
        judge(page, R.id.group1, R.id.group1_button);
        next(root, "第1轮第2题");
        assertEquals("（答案：卧薪尝胆）", text(root, R.id.tv_answer));
        judge(page, R.id.group2, R.id.group2_button);
        waitUntil("result countdown moves on by itself", () -> { advance(1); return "第1轮第3题".equals(text(root, R.id.tv_num)); });
        exit(root);
        pad.close();
    }

    @Test
    public void fillGame() {
        // The result dialog repeats the right option whichever way the answer was judged: B for
        // the first question, A for the second.
        MgrQuestionFragment page = start(3, MgrQuestionFragment.class, 1, 2);
        View root = page.getView();
        assertEquals("中国共产党第一次全国代表大会于____年召开。", text(root, R.id.tvQuestion));
        assertEquals("B.  1921", text(root, R.id.tvB));
        judge(page, R.id.group2, R.id.group1_button);
        assertEquals("B.  1921", dialogText(R.id.option_text));
        next(root, "第1轮第2题");
        assertEquals("“为人民服务”是中国共产党的____。", text(root, R.id.tvQuestion));
        judge(page, R.id.group1, R.id.group2_button);
        assertEquals("A.  根本宗旨", dialogText(R.id.option_text));
        next(root, "第1轮第3题");
        exit(root);
    }

    @Test
    public void songGame() {
        // Song questions come in two kinds, naming the song and giving the next lyric, and the
        // second result dialog keeps its next button visible.
        MgrQuestionFragment page = start(4, MgrQuestionFragment.class, 1, 2);
        View root = page.getView();
        assertEquals("请猜出此歌曲的名称", text(root, R.id.tv_type));
        assertEquals("歌唱祖国", text(root, R.id.tv_a));
        judge(page, R.id.group1, R.id.group1_button);
        assertEquals("A.  歌唱祖国", dialogText(R.id.option_text));
        next(root, "第1轮第2题");
        assertEquals("请猜出此歌词的下一句", text(root, R.id.tv_type));
        judge(page, R.id.group2, R.id.group2_button);
        assertEquals("B.  胜利歌声多么响亮", dialogText(R.id.option_text));
        assertEquals(View.VISIBLE, dialogWith(R.id.next_button).findViewById(R.id.next_button).getVisibility());
        next(root, "第1轮第3题");
        exit(root);
    }

    @Test
    public void batonGame() {
        // Groups 2 and 4 answer in turn, and the picker already names the answering group, so
        // judging needs only the right (btn_first) or wrong (btn_second) tap.
        MgrQuestionFragment page = start(5, MgrQuestionFragment.class, 2, 4);
        View root = page.getView();
        assertEquals("第二组正在答题", text(root, R.id.tvAnswerGroup));
        assertEquals("中国共产党成立于哪一年？", text(root, R.id.tvQuestion));
        click(root, R.id.tv_warning);
        assertEquals("*答题分组：第二组", dialogText(R.id.tv_answer_group));
        tap(R.id.btn_first);
        waitUntil("result", () -> page.resultDialog != null);
        assertEquals("第二组\n回答正确", dialogText(R.id.result_text));
        next(root, "第1轮第2题");
        assertEquals("第四组正在答题", text(root, R.id.tvAnswerGroup));
        judge(page, R.id.btn_second);
        assertEquals("第四组\n很遗憾，回答错误", dialogText(R.id.result_text));
        next(root, "第1轮第3题");
        exit(root);
    }

    @Test
    public void historyGame() {
        // The history board lives inside the question page as its game fragment.
        MgrQuestionFragment page = start(6, MgrQuestionFragment.class, 1, 2);
        View root = page.getView();
        MgrQuestionHistoryFragment board = (MgrQuestionHistoryFragment) page.gameFragment;
        assertEquals("代为操作", text(root, R.id.tv_warning));
        // Group 1 and then group 2 each hit once, after which the round popup appears.
        hit(page, board, "1");
        hit(page, board, "2");
        waitUntil("round popup", () -> page.roundDialog != null);
        // a hit moves two steps, and step 2 holds a reward of one more
        assertEquals("第一组：30分", dialogText(R.id.tv_group_score_1));
        assertEquals("第二组：30分", dialogText(R.id.tv_group_score_2));
        assertEquals("第二组：30分", text(root, R.id.tv_total_score2));
        assertEquals("步数：3", text(board.mRvGroup.getChildAt(0), R.id.tv_group_step));
        tap(R.id.btn_next);
        // After the restart, a hit by group 1 hands the turn to group 2, whose steps start again
        // at 0.
        waitUntil("game restarted", () -> page.roundDialog == null);
        hit(page, board, "1");
        waitUntil("turn of group 2, back at 0 steps", () -> "2".equals(board.getCurrentGroup())
                && "步数：0".equals(text(board.mRvGroup.getChildAt(1), R.id.tv_group_step)));
        exit(root);
    }

    /** A turn the server left open (group 0) checks no group: the picker asks for one. */
    @Test
    public void historyPickerWithNoTurnAsksForAGroup() throws Exception {
        MgrQuestionFragment page = start(6, MgrQuestionFragment.class, 1, 2);
        MgrQuestionHistoryFragment board = (MgrQuestionHistoryFragment) page.gameFragment;
        // With nextGroup 0 the board's turn becomes "0", so the picker has no group checked and
        // confirming it only toasts.
        fromSocket("{\"eventName\":\"historyGameHitPrepare\",\"data\":{\"group\":1,\"nextGroup\":0,\"afterForword\":2,"
                + "\"scoresForTatol\":{\"1\":20},\"scoresForThisGame\":{\"1\":20}}}");
        waitUntil("no turn", () -> "0".equals(board.getCurrentGroup()));
        click(page.getView(), R.id.tv_warning);
        tap(R.id.btn_sure);
        assertEquals("请选择奔跑分组", latestToast());
    }

    /** A board opened without its groups says so and stays off the socket. */
    @Test
    public void historyBoardWithoutGroupsIgnoresTheSocket() throws Exception {
        // newInstance(null) gives the board no groups; a startHit is delivered afterwards and
        // nothing further is checked.
        activity.showFragment(MgrQuestionHistoryFragment.newInstance(null));
        waitForPage(activity, MgrQuestionHistoryFragment.class);
        assertEquals("分组信息异常", latestToast());
        fromSocket("{\"eventName\":\"startHit\"}");
    }

    /** Hands a message to the console's socket manager on a thread of its own, as its socket does. */
    private void fromSocket(String message) throws InterruptedException {
        Thread socket = new Thread(() -> SocketManager.getInstance().handleMessage(message));
        // Joining first means the handler has finished on its own thread before idle runs the UI
        // work it posted.
        socket.start();
        socket.join();
        idle();
    }

    @Test
    public void featherLetterGame() {
        // Type 1 for groups 1 and 3 shows group rows only for those two groups.
        MgrFeatherMsgFragment page = start(1, MgrFeatherMsgFragment.class, 1, 3);
        View root = page.getView();
        assertEquals("第1轮（答案：一九二一）", text(root, R.id.tv_answer));
        assertEquals(View.GONE, root.findViewById(R.id.ll_group_2).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_group_3).getVisibility());
        // The hide countdown shows 12 seconds at its first tick; 11 more seconds keep the topic
        // up, and the twelfth swaps it for the score panel.
        waitUntil("hide countdown ticks", () -> { advance(1); return "隐藏密码（12S）".equals(text(root, R.id.btn_hide)); });
        advance(11);
        assertEquals(View.VISIBLE, root.findViewById(R.id.cl_topic).getVisibility());
        advance(1);
        assertEquals(View.GONE, root.findViewById(R.id.cl_topic).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.cl_score).getVisibility());
        // Group 1 is judged right and group 3 wrong; once both are scored, the score countdown
        // dialog opens and group 1 holds 10 points.
        judgeFeather(root, R.id.btn_score_1, R.id.btn_first);
        waitText(root, R.id.tv_score_1, "回答正确");
        judgeFeather(root, R.id.btn_score_3, R.id.btn_second);
        waitUntil("score countdown", () -> page.countdownDialog != null);
        assertEquals("回答错误", text(root, R.id.tv_score_3));
        assertEquals("第一组：10分", text(root, R.id.tv_total_score_1));
        // Confirming the answer sends playVideo, which is seen through the SocketManager log tag.
        tap(R.id.btn_confim_answer);
        assertTrue(ShadowLog.getLogsForTag("SocketManager").stream().anyMatch(l -> l.msg.equals("send = {\"eventName\":\"playVideo\"}")));
        // Ten seconds after start no group popup has appeared, so in this round the scores come up
        // only through publish.
        tap(R.id.btn_start);
        advance(10);
        assertNull(page.groupPopup);
        tap(R.id.btn_publish);
        assertEquals("第1轮", dialogText(R.id.tv_round_title));
        // The server grants the next round, and the dialog's title moves to round 2 before next
        // restarts play.
        tap(R.id.btn_next_round);
        waitUntil("next round granted", () -> "第2轮".equals(dialogText(R.id.tv_round_title)));
        tap(R.id.btn_next);
        waitText(root, R.id.tv_answer, "第2轮（答案：长征精神）");
        // Hiding by hand skips the countdown; with both groups judged, the score countdown ends by
        // itself in the scores popup, where group 3 now has 10.
        click(root, R.id.btn_hide);
        judgeFeather(root, R.id.btn_score_1, R.id.btn_second);
        judgeFeather(root, R.id.btn_score_3, R.id.btn_first);
        waitUntil("scores published when the countdown ends", () -> { advance(1); return page.groupPopup != null; });
        assertEquals("第三组：10分", dialogText(R.id.tv_group_score_3));
        // Game over returns to the explain page.
        tap(R.id.btn_game_over);
        waitForPage(activity, MgrGameExplainFragment.class);
    }

    @Test
    public void roundEndsAtTenQuizQuestionsOrFivePerBatonGroupAndLabelsFollow() {
        // A quiz round ends at question 10, where the button label turns to end round.
        MgrQuestionFragment quiz = start(2, MgrQuestionFragment.class, 1, 2);
        View root = quiz.getView();
        assertEquals("下一题", text(root, R.id.btn_next_question));
        skipTo(root, 10);
        assertEquals("结束本轮", text(root, R.id.btn_next_question));
        // Judging the tenth question offers to view scores, and the round dialog follows.
        judge(quiz, R.id.group1, R.id.group1_button);
        assertEquals("查看得分", dialogText(R.id.confirm_button));
        tap(R.id.confirm_button);
        assertEquals("第1轮", dialogText(R.id.tv_round_title));
        assertEquals("第一组：10分", dialogText(R.id.tv_group_score_1));
        // With the question bank spent, the server refuses a next round and the title stays at
        // round 1.
        tap(R.id.btn_next_round);
        waitUntil("refusal", () -> "题库已用完，没有下一轮了".equals(latestToast()));
        assertEquals("第1轮", dialogText(R.id.tv_round_title));
        tap(R.id.btn_next); // a new round anyway: the server has no ten more questions
        waitUntil("restart refused", () -> "超出了题库范围".equals(latestToast()));
        tap(R.id.btn_game_over);
        waitForPage(activity, MgrGameExplainFragment.class);

        // Baton play with three groups ends its round at 15, five questions per group; at 10 the
        // label still reads next.
        MgrQuestionFragment baton = start(5, MgrQuestionFragment.class, 1, 2, 3);
        View batonRoot = baton.getView();
        skipTo(batonRoot, 10);
        assertEquals("下一题", text(batonRoot, R.id.btn_next_question));
        skipTo(batonRoot, 15);
        assertEquals("结束本轮", text(batonRoot, R.id.btn_next_question));
        // Ending the round asks for confirmation and then shows the round dialog directly.
        click(batonRoot, R.id.btn_next_question);
        tap(R.id.btn_right);
        assertEquals("第1轮", dialogText(R.id.tv_round_title));
        tap(R.id.btn_next_round);
        waitUntil("next round granted", () -> "第2轮".equals(dialogText(R.id.tv_round_title)));
        // Round 2 starts at question 1 with the label reset.
        tap(R.id.btn_next);
        waitText(batonRoot, R.id.tv_num, "第2轮第1题");
        assertEquals("下一题", text(batonRoot, R.id.btn_next_question));
    }

    @Test
    public void pickerRefusesNoGroupAndOnlyARightAnswerScores() {
        MgrQuestionFragment page = start(2, MgrQuestionFragment.class, 1, 2);
        View root = page.getView();
        click(root, R.id.tv_warning);
        // Clicking the right button before any group is chosen only toasts, and the picker stays
        // open.
        Dialog picker = dialogWith(R.id.group1_button);
        picker.findViewById(R.id.group1_button).performClick();
        idle();
        assertEquals("请选择答题分组", latestToast());
        assertTrue(picker.isShowing());
        // Group 2 answering right scores 10; group 1 answering wrong on the next question leaves
        // both totals unchanged, so a wrong answer takes nothing away.
        tap(R.id.group2);
        tap(R.id.group1_button);
        waitUntil("result", () -> page.resultDialog != null);
        assertEquals("第二组\n回答正确", dialogText(R.id.result_text));
        assertEquals("第一组：0分", text(root, R.id.tv_total_score1));
        assertEquals("第二组：10分", text(root, R.id.tv_total_score2));
        next(root, "第1轮第2题");
        judge(page, R.id.group1, R.id.group2_button);
        assertEquals("第一组\n很遗憾，回答错误", dialogText(R.id.result_text));
        assertEquals("第一组：0分", text(root, R.id.tv_total_score1));
        assertEquals("第二组：10分", text(root, R.id.tv_total_score2));
    }

    @Test
    public void judgingWhileTheSocketIsDownIsHeldBack() {
        MgrQuestionFragment page = start(2, MgrQuestionFragment.class, 1, 2);
        // With the socket down the judgement is refused with a reconnect toast and never reaches
        // the server, where group 1's score stays 0.
        SocketManager.getInstance().disconnect();
        judgeWithoutResult(page.getView(), R.id.group1, R.id.group1_button);
        assertEquals("重连中，请稍后", latestToast());
        JsonObject scores = HttpClient.getInstance().get(server.getBaseUrl() + "/scores/" + HALL)
                .blockingFirst().getAsJsonObject().getAsJsonObject("data");
        assertEquals(0, scores.get("1").getAsInt());
    }

    /** Opens the game's explain page as the script does, skips the video and starts the game for these groups. */
    private <T extends Fragment> T start(int type, Class<T> game, int... groups) {
        // Every game starts from the explain page for its type.
        activity.showFragment(MgrGameExplainFragment.newInstance(null, type, "游戏"));
        View explain = waitForPage(activity, MgrGameExplainFragment.class).getView();
        click(explain, R.id.btnJump);
        click(explain, R.id.btnContinue);
        // Group n checks the box at index n - 1, so only groups 1 to 4 are valid; a 5 would throw
        // ArrayIndexOutOfBoundsException.
        int[] boxes = {R.id.cb_1, R.id.cb_2, R.id.cb_3, R.id.cb_4};
        for (int group : groups) {
            ((CheckBox) explain.findViewById(boxes[group - 1])).setChecked(true);
        }
        click(explain, R.id.btnPeople);
        return waitForPage(activity, game);
    }

    /** Judges the open question through the page's picker and waits for the scores to come back. */
    private void judge(MgrQuestionFragment page, int... taps) {
        judgeWithoutResult(page.getView(), taps);
        waitUntil("result", () -> page.resultDialog != null);
    }

    private void judgeWithoutResult(View root, int... taps) {
        // tv_warning opens the picker; each id is then tapped in order in the newest dialog that
        // holds it.
        click(root, R.id.tv_warning);
        for (int id : taps) {
            tap(id);
        }
    }

    private void judgeFeather(View root, int scoreButton, int answer) {
        // The score button opens the answer dialog, where btn_first or btn_second gives the
        // verdict.
        click(root, scoreButton);
        tap(answer);
    }

    private void hit(MgrQuestionFragment page, MgrQuestionHistoryFragment board, String group) {
        // Waits for the board to give this group its turn, confirms the hit in the picker, then
        // waits for the success toast so the step is taken before the next call.
        waitUntil("turn of group " + group, () -> group.equals(board.getCurrentGroup()));
        click(page.getView(), R.id.tv_warning);
        tap(R.id.btn_sure);
        waitUntil("step taken", () -> "操作成功".equals(latestToast()));
    }

    private void next(View root, String label) {
        // Confirm closes the result, and the label check proves the page has moved on.
        tap(R.id.confirm_button);
        waitText(root, R.id.tv_num, label);
    }

    private void skipTo(View root, int last) {
        // The greedy regex keeps the number after the last 第, so "第1轮第3题" gives 3 and the loop
        // runs from 4 to last; each skip is confirmed with btn_right and checked against a round-1
        // label, and nothing happens when last is not past the current number.
        for (int n = Integer.parseInt(text(root, R.id.tv_num).replaceAll(".*第(\\d+)题", "$1")) + 1; n <= last; n++) {
            click(root, R.id.btn_next_question);
            tap(R.id.btn_right);
            waitText(root, R.id.tv_num, "第1轮第" + n + "题");
        }
    }

    private void exit(View root) {
        // Exit asks for confirmation, after which the explain page comes back.
        click(root, R.id.btn_exit);
        tap(R.id.btn_right);
        waitForPage(activity, MgrGameExplainFragment.class);
    }

    private void waitText(View root, int id, String want) {
        waitUntil(want, () -> want.equals(text(root, id)));
    }

    /** The newest dialog on screen that holds that view (the loading dialog may be newer still). */
    private Dialog dialogWith(int id) {
        // The one-element array lets the lambda keep what it found across waitUntil's polls.
        Dialog[] found = new Dialog[1];
        // The resource entry name only labels the wait.
        waitUntil("dialog with " + activity.getResources().getResourceEntryName(id), () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scans from the newest shown dialog and stops at the first one still showing that
            // holds the view.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void tap(int id) {
        // idle after the click runs the work the click posted before anything is checked.
        dialogWith(id).findViewById(id).performClick();
        idle();
    }

    private String dialogText(int id) {
        // Reads through the decor view so the text comes from the dialog's own window.
        return text(dialogWith(id).getWindow().getDecorView(), id);
    }
}
