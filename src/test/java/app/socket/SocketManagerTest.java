/*
 * Tests SocketManager's message handling by recording every GameEventListener call as a short
 * string and comparing the recorded lists. The first test connects the shared manager as console,
 * and a second manager as a group 2 pad, to a running game server, then waits for events on both
 * sides. The other tests feed messages straight into handleMessage. listen clears the group cache
 * and registers the recorder before each test, and stopListening removes it and disconnects any
 * pad.
 */
package app.socket;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.gartaro.entity.gson.GameScores;
import com.gartaro.entity.gson.HistoryGameHitPrepare;
import com.gartaro.entity.gson.QuickQuestionInfo;
import com.gartaro.redgame.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.game.listener.GameEventListener;

/** Each message the game server sends becomes its listener call; online groups and scores land in the caches. */
public class SocketManagerTest extends AppTestBase {
    /**
     * Each connection appends a path such as 0/console or 2/pad-2. The pad's 2 is the group the
     * server later reports back in groups [2] and ready 2.
     */
    private static final String WS = "http://192.168.1.42:5080/ws/robAnswer/RG20240001/";
    /**
     * The shared singleton is the instance the app's pages listen to, so the recorder registers on
     * it. The pad gets its own instance, so both ends run in one process.
     */
    private final SocketManager manager = SocketManager.getInstance();
    /**
     * A copy-on-write list lets socket callbacks add entries while waitFor reads the list from the
     * test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final GameEventListener listener = recorder(events);
    private SocketManager pad;

    @Before
    public void listen() {
        // The cache is cleared first, so the group strings the recorder writes start from an empty
        // list in every test.
        StringListCache.getInstance().clear();
        manager.addListener(listener);
    }

    @After
    public void stopListening() {
        manager.removeListener(listener);
        // Only the connect test creates a pad. The shared manager is disconnected inside that test
        // itself.
        if (pad != null) {
            pad.disconnect();
        }
    }

    @Test
    public void consoleAndPadHearEachOtherThroughTheGameServer() {
        // Once connected, the console hears the online group list, empty at first. After the pad
        // joins, it hears a list holding group 2.
        manager.connect(WS + "0/console", false);
        waitFor(events, "groups []");
        pad = new SocketManager();
        List<String> padEvents = new CopyOnWriteArrayList<>();
        pad.addListener(recorder(padEvents));
        pad.connect(WS + "2/pad-2", false);
        waitFor(events, "groups [2]");
        // Polling isConnected makes the pad send its ready message only after its socket is open.
        waitUntil("pad open", pad::isConnected);
        pad.send("{\"eventName\":\"ready\",\"data\":{}}");
        waitFor(events, "ready 2");
        // A rebroadcast reaches the console as playOver followed by prepare, and the final assert
        // checks that order.
        manager.send("{\"eventName\":\"rebroadcast\"}");
        waitFor(events, "prepare");
        // Sending prepare from the console makes the server end the game for the pad, which
        // records it as gameOver.
        manager.send("{\"eventName\":\"prepare\"}");
        waitFor(padEvents, "gameOver");
        manager.disconnect();
        // After the console disconnects, the pad receives status code 2.
        waitFor(padEvents, "padStatus 2");
        // Comparing whole lists also proves that no extra event arrived, such as a second groups
        // call.
        assertEquals(asList("groups []", "groups [2]", "ready 2", "playOver", "prepare"), events);
        assertEquals(asList("gameOver", "padStatus 2"), padEvents);
    }

    @Test
    public void eachEventBecomesItsListenerCall() {
        // Thirteen messages give eleven calls. The quickAnswer with order stop and the unknown
        // somethingElse produce none.
        handle("{\"eventName\":\"canStartRespond\"}",
                "{\"eventName\":\"quickAnswer\",\"data\":{\"order\":\"start\",\"gameType\":\"baton\",\"answer\":\"B\","
                        + "\"option\":{\"option_A\":\"甲\",\"option_B\":\"乙\",\"option_C\":\"丙\",\"option_D\":\"丁\"},\"whoIsAnwer\":2}}",
                "{\"eventName\":\"quickAnswer\",\"data\":{\"order\":\"stop\"}}",
                "{\"eventName\":\"clickWinner\",\"data\":3}",
                "{\"eventName\":\"roundOver\"}",
                "{\"eventName\":\"startHistoryGame\"}",
                "{\"eventName\":\"historyGameHitPrepare\",\"data\":{\"group\":1,\"nextGroup\":2,\"afterForword\":4,\"haveReward\":true,"
                        + "\"reward\":{\"afterReward\":7},\"scoresForTatol\":{\"1\":40,\"2\":0,\"3\":0,\"4\":0},"
                        + "\"scoresForThisGame\":{\"1\":20,\"2\":0,\"3\":0,\"4\":0}}}",
                "{\"eventName\":\"startHit\"}",
                "{\"eventName\":\"closeHit\"}",
                "{\"eventName\":\"chickenHairLetterAnswer\",\"data\":{\"order\":\"start\",\"answer\":\"不忘初心\"}}",
                "{\"eventName\":\"showScores\"}",
                "{\"eventName\":\"changeName\",\"data\":\"新名字\"}",
                "{\"eventName\":\"somethingElse\"}");
        // The history entry traces the prepare data: group 1 to nextGroup 2, afterForword 4,
        // reward 7 because haveReward is true, and key "1" of both score maps, giving 40 and 20.
        assertEquals(asList("canStartRespond", "quickAnswer baton B 乙 2", "clickWinner 3", "roundOver",
                "startHistoryGame", "historyGameHitPrepare 1>2 step 4 reward 7 total 40 game 20", "startHit",
                "closeHit", "chickenHairLetterAnswer 不忘初心", "showScores", "changeName 新名字"), events);
    }

    @Test
    public void plainTextRepliesBecomeTheirCodes() {
        // The sixth text is unrecognised and yields nothing, so six replies give five entries.
        handle("该组已有平板连接", "主控平板不在线", "该设备无连接权限", "连接失败,请重试", "没有权限连接", "其他文字");
        assertEquals(asList("groupTaken", "padStatus 1", "padStatus 3", "padStatus 4", "padStatus 5"), events);
    }

    @Test
    public void onlineGroupsAndScoresFillTheCaches() {
        // onlineDevList replaces the group list, onlineDev adds a group only once even when
        // repeated, and offlineDev removes one. Every message still fires onGroupsChanged, as the
        // repeated 4 shows.
        handle("{\"eventName\":\"onlineDevList\",\"data\":[1,3]}",
                "{\"eventName\":\"onlineDev\",\"data\":4}",
                "{\"eventName\":\"onlineDev\",\"data\":4}",
                "{\"eventName\":\"offlineDev\",\"data\":1}",
                "{\"eventName\":\"onlineDevList\",\"data\":[]}");
        assertEquals(asList("groups [1, 3]", "groups [1, 3, 4]", "groups [1, 3, 4]", "groups [3, 4]", "groups []"), events);

        events.clear();
        String scores = "{\"eventName\":\"scores\",\"data\":{\"result\":0,\"groupId\":2,"
                + "\"scores\":{\"1\":10,\"2\":30,\"3\":0,\"4\":5},\"score_this_game\":{\"2\":10}}}";
        handle(scores);
        // The listener gets result 0, groupId 2 and the score_this_game values per group, with
        // absent groups as 0. Only key 2 is set, so the list is [0, 10, 0, 0].
        assertEquals(asList("scores 0 2 [0, 10, 0, 0]"), events);
        // The raw message is kept whole, while the per-group getters hold the totals from the
        // scores map.
        assertEquals(scores, ScoreCache.getInstance().getScoresJson());
        assertEquals(asList(10, 30, 0, 5), cachedScores());

        // With groupId -1 no listener call is made, since the count stays at one, yet the cached
        // totals still change to zeros.
        handle("{\"eventName\":\"scores\",\"data\":{\"result\":0,\"groupId\":-1,"
                + "\"scores\":{\"1\":0,\"2\":0,\"3\":0,\"4\":0},\"score_this_game\":{}}}");
        assertEquals(1, events.size());
        assertEquals(asList(0, 0, 0, 0), cachedScores());
    }

    private void handle(String... messages) {
        for (String message : messages) {
            // handleMessage runs on the calling thread, so no server is needed and each call is
            // recorded before the asserts run.
            manager.handleMessage(message);
        }
    }

    private void waitFor(List<String> list, String event) {
        // Uses AppTestBase's waitUntil until the named event appears. Order is checked afterwards
        // by the whole-list asserts.
        waitUntil(event, () -> list.contains(event));
    }

    private static List<Integer> cachedScores() {
        ScoreCache cache = ScoreCache.getInstance();
        return asList(cache.getScoreOne(), cache.getScoreTwo(), cache.getScoreThree(), cache.getScoreFour());
    }

    /**
     * Each override writes the callback name plus the fields the tests check, so a mismatch shows
     * which call or which value differed.
     */
    private static GameEventListener recorder(List<String> out) {
        return new GameEventListener() {
            @Override public void onGroupsChanged() { out.add("groups " + StringListCache.getInstance().getItems()); }
            @Override public void onRoundReset() { out.add("prepare"); }
            @Override public void onPlayOver() { out.add("playOver"); }
            @Override public void onPlayerReady(int group) { out.add("ready " + group); }
            @Override public void onRoundStart() { out.add("canStartRespond"); }
            @Override public void onQuickQuestion(QuickQuestionInfo q) {
                out.add("quickAnswer " + q.getGameType() + " " + q.getAnswer() + " " + q.getOption().getOption_B() + " " + q.getWhoIsAnwer());
            }
            @Override public void onClickWinner(int group) { out.add("clickWinner " + group); }
            @Override public void onScores(int result, int group, GameScores s) {
                out.add("scores " + result + " " + group + " " + asList(s.getGroupScores1(), s.getGroupScores2(), s.getGroupScores3(), s.getGroupScores4()));
            }
            @Override public void onRoundOver() { out.add("roundOver"); }
            @Override public void onHistoryGameStart() { out.add("startHistoryGame"); }
            @Override public void onHitStart() { out.add("startHit"); }
            @Override public void onHitClose() { out.add("closeHit"); }
            @Override public void onGameEnd() { out.add("gameOver"); }
            @Override public void onFeatherAnswer(String answer) { out.add("chickenHairLetterAnswer " + answer); }
            @Override public void onResultShown() { out.add("showScores"); }
            @Override public void onGroupNameChanged(String name) { out.add("changeName " + name); }
            @Override public void onHistoryPrepared(HistoryGameHitPrepare p) {
                // The reward is read only when haveReward is true; otherwise the entry records 0.
                out.add("historyGameHitPrepare " + p.getGroup() + ">" + p.getNextGroup() + " step " + p.getAfterForword()
                        + " reward " + (p.isHaveReward() ? p.getReward().getAfterReward() : 0)
                        + " total " + p.getScoresForTatol().getOne() + " game " + p.getScoresForThisGame().getOne());
            }
            @Override public void onGroupTaken() { out.add("groupTaken"); }
            @Override public void onPadStatusError(int code) { out.add("padStatus " + code); }
        };
    }
}
