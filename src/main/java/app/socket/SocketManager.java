/*
 * Manages one WebSocket connection for the game and turns its traffic into listener callbacks.
 * connect rewrites an http(s) URL to ws(s) and opens a SocketClient whose callbacks log,
 * optionally send the bind order on open, pass every text frame to handleMessage, and schedule a
 * reconnect after an abnormal close. Outgoing events are small JSON objects keyed by "eventName"
 * and all go through send, which drops them unless the socket is open. Incoming frames are either
 * fixed plain-text status replies or JSON events; handleMessage dispatches them to every
 * registered GameEventListener and updates StringListCache with online device ids and ScoreCache
 * with scores along the way.
 */
package app.socket;

import android.os.Handler;
import android.os.Looper;

import com.gartaro.entity.gson.BindInfo;
import com.gartaro.entity.gson.GameScores;
import com.gartaro.entity.gson.HistoryGameHitPrepare;
import com.gartaro.entity.gson.QuickQuestionInfo;
import com.gartaro.entity.gson.SocketGroupInfo;
import com.gartaro.redgame.ui.MainActivity;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.json.GroupSelection;
import app.common.json.RequestParams;
import com.app.config.AppConfig;
import app.game.listener.GameEventListener;
import app.game.net.SocketClient;
import app.game.net.SslFactoryProvider;
import app.game.util.Logger;

public class SocketManager {
    /**
     * Holder class for the shared instance; INSTANCE is built when the holder is first
     * initialised, which happens on the first getInstance call.
     */
    public static class SingletonHolder {
        public static SocketManager getInstance() { return INSTANCE; }
        public static final SocketManager INSTANCE = new SocketManager();
    }
    public static SocketManager getInstance() { return SingletonHolder.getInstance(); }
    /**
     * Replaced on each connect and set to null by disconnect; send, isConnected and reconnect all
     * check it for null first.
     */
    public SocketClient socketClient;
    public SocketManager() { }
    /**
     * Bound to the main looper, so scheduled reconnects run on the main thread; disconnect clears
     * every pending callback on it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets handleMessage iterate on the socket callback thread while
     * listeners are added or removed elsewhere without a ConcurrentModificationException.
     */
    public List<GameEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Returns the stored LOGIN_ORDER value, or an empty string if none is stored; in device mode
     * the movie hall id is appended after an underscore, so "A12" with hall id 7 gives "A12_7".
     */
    public String getLoginOrder(){
        String order = MMKV.defaultMMKV()
                .getString("LOGIN_ORDER", "");
        // Device mode requires a BindInfo to be stored under BIND_INFO, since its movie hall info
        // is read without a null check.
        if (AppConfig.deviceMode) {
            order += "_" + MMKV.defaultMMKV()
                    .decodeParcelable("BIND_INFO", BindInfo.class).getMovie_hall_info().getMovie_hall_id();
        }
        return order;
    }

    /**
     * When bandOnOpen is true the bind order is sent on every onOpen of this client, so it is sent
     * again after each successful reconnect.
     */
    public void connect(String url, final boolean bandOnOpen) {
        try {
            if (url.startsWith("https")) {
                url = url.replace("https", "wss");
            } else if (url.startsWith("http")) {
                url = url.replace("http", "ws");
            }
            URI uri = new URI(url);
            Map<String, String> headers = new HashMap<>();
            // Every handshake from this client carries the header Origin set to "*".
            headers.put("Origin", "*");
            socketClient = new SocketClient(uri, headers) {
                @Override public void onOpen(ServerHandshake handshakedata) {
                    Logger.log("SocketManager", "onOpen");
                    if (bandOnOpen) {
                        sendBandOrder();
                    }
                }
                @Override public void onMessage(String message) {
                    Logger.log("SocketManager", "onMessage " + message);
                    // Listener callbacks therefore run on whatever thread delivers onMessage, not
                    // on the main-thread handler.
                    handleMessage(message);
                }
                @Override public void onClose(int code, String reason, boolean remote) {
                    Logger.log("SocketManager", "onClose -> code = " + code + " reason = " + reason + " remote = " + remote);
                    // 1000 is the WebSocket normal-closure code; any other close code, whether
                    // local or remote, queues a reconnect three seconds later.
                    if (code != 1000) {
                        scheduleReconnect();
                    }
                }
                @Override public void onError(Exception ex) {
                    // Errors are only logged; reconnecting is left to onClose.
                    Logger.log("SocketManager", "onError:" + ex.getMessage());
                }
            };
            // 如果 URI 包含 SSL（wss），设置 SSLSocketFactory
            if (url.startsWith("wss") || url.startsWith("https")) {
                socketClient.setSocketFactory(SslFactoryProvider.getSocketFactory());
            }
            // connect starts the handshake; onOpen, onMessage and onClose fire later from the
            // client rather than from inside this call.
            socketClient.connect();
        } catch (URISyntaxException e) {
            // On a malformed URL nothing is connected and socketClient keeps its previous value.
            e.printStackTrace();
        }
    }
    public boolean isConnected() {
        // Requires the client to be both not closed and open, so a client still in its handshake
        // counts as not connected.
        return socketClient != null && !socketClient.isClosed() && socketClient.isOpen();
    }
    public void disconnect() {
        // Clears the cached online device ids, since they only describe the connection being
        // closed.
        StringListCache.getInstance().reset();
        // Cancels any reconnect that onClose queued, so a closed manager does not reopen itself
        // three seconds later.
        handler.removeCallbacksAndMessages(null);
        if (socketClient != null) {
            if (!socketClient.isClosed()) {
                socketClient.close();
            }
            // Nulling the client also makes any reconnect that still runs return without doing
            // anything.
            socketClient = null;
        }
    }
    public void addListener(GameEventListener listener) {
        // Duplicate registrations are refused and only logged, so a listener receives each event
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        } else {
            Logger.log("SocketManager", "监听已存在，无需再次添加");
        }
    }
    public void removeListener(GameEventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        } else {
            Logger.log("SocketManager", "监听不存在，无法移除");
        }
    }
    /**
     * Each abnormal close queues its own delayed reconnect; the 3000 ms delay is in milliseconds.
     */
    public final void scheduleReconnect() {handler.postDelayed(() -> reconnect(), 3000L);}
    private void reconnect() {
        Logger.log("SocketManager", "startReconnect");
        // Skips the reconnect if disconnect has cleared the client or the socket is already open
        // again.
        if (socketClient != null && !socketClient.isOpen()) {
            socketClient.reconnect();
        }
    }
    /** 发送消息 */
    public void send(String message) {
        // A message sent while the socket is closed, connecting or absent is dropped without
        // queueing or retry.
        if (socketClient != null && !socketClient.isClosed() && socketClient.isOpen()) {
            Logger.log("SocketManager", "send = " + message);
            socketClient.send(message);
        }
    }
    /** 绑定场次等等 */
    public final void sendBandOrder() {
        try {
            JSONObject json = new JSONObject();
            json.put("eventName", "bandOrder");
            // The bound value comes from ScoreCache's login order key rather than from
            // getLoginOrder.
            json.put("data", ScoreCache.getInstance().getLoginOrderKey());
            send(json.toString());
            // Group names are uploaded even when send dropped the bind message because the socket
            // was not open.
            MainActivity.uploadGroupNames();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 发送第几轮 */
    public void sendRoundIndex(int index) {
        try {
            JSONObject json = new JSONObject();
            // Only indices 1 to 4 set an event name; any other index sends an empty object {}.
            switch (index) {
                case 1:
                    json.put("eventName", "first");
                    break;
                case 2:
                    json.put("eventName", "second");
                    break;
                case 3:
                    json.put("eventName", "third");
                    break;
                case 4:
                    json.put("eventName", "fourth");
                    break;
            }
            send(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 发送当前播放的游戏属于第几轮 */
    public void sendGameRound(int index) {
        try {
            JSONObject json = new JSONObject();
            json.put("eventName", "gameRound");
            json.put("data", index);
            send(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 发送播放题目提示音 */
    public void sendPlayQuestionTip() {
        try {
            JSONObject json = new JSONObject();
            json.put("eventName", "playQuestionTip");
            send(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 发送播放下一题的提示音 */
    public void sendPlayNextTip() {
        try {
            JSONObject json = new JSONObject();
            json.put("eventName", "playNextTip");
            send(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 发送播放音乐 */
    public void sendPlayMusic() {
        try {
            JSONObject json = new JSONObject();
            json.put("eventName", "playMusic");
            send(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 发送停止播放音乐 */
    public void sendStopMusic() {
        try {
            JSONObject json = new JSONObject();
            json.put("eventName", "stopMusic");
            send(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 发送公布获奖者的消息 */
    public void sendPrize() {
        try {
            JSONObject json = new JSONObject();
            json.put("eventName", "prize");
            send(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /** 发送四个组的信息 */
    public void sendGroupInfo(List<String> joinedGroups) {
        // Builds {"eventName":"groupInfo","data":items}, where items holds the Gson JSON text of
        // one SocketGroupInfo per group, in group order 1 to 4.
        RequestParams params = new RequestParams();
        params.put("eventName", "groupInfo");
        GroupSelection items = new GroupSelection();
        SocketGroupInfo g1 = new SocketGroupInfo();
        g1.setName(ScriptPlayer.getInstance().getFirstGroupTitle());
        g1.setIs_del(ScriptPlayer.getInstance().getFirstGroupDelFlag());
        // The per-round score is always sent as 0; only the cumulative score from ScoreCache is
        // filled in.
        g1.setCur_scores(0);
        g1.setScores(ScoreCache.getInstance().getScoreOne());
        // joinedGroups must be non-null and hold group numbers as strings; for example ["1","3"]
        // marks groups 1 and 3 as joined and groups 2 and 4 as not.
        g1.setIs_join(joinedGroups.contains("1"));
        items.add(new Gson().toJson(g1));
        SocketGroupInfo g2 = new SocketGroupInfo();
        g2.setName(ScriptPlayer.getInstance().getSecondGroupTitle());
        g2.setIs_del(ScriptPlayer.getInstance().getSecondGroupDelFlag());
        g2.setCur_scores(0);
        g2.setScores(ScoreCache.getInstance().getScoreTwo());
        g2.setIs_join(joinedGroups.contains("2"));
        items.add(new Gson().toJson(g2));
        SocketGroupInfo g3 = new SocketGroupInfo();
        g3.setName(ScriptPlayer.getInstance().getThirdGroupTitle());
        g3.setIs_del(ScriptPlayer.getInstance().getThirdGroupDelFlag());
        g3.setCur_scores(0);
        g3.setScores(ScoreCache.getInstance().getScoreThree());
        g3.setIs_join(joinedGroups.contains("3"));
        items.add(new Gson().toJson(g3));
        SocketGroupInfo g4 = new SocketGroupInfo();
        g4.setName(ScriptPlayer.getInstance().getFourthGroupTitle());
        g4.setIs_del(ScriptPlayer.getInstance().getFourthGroupDelFlag());
        g4.setCur_scores(0);
        g4.setScores(ScoreCache.getInstance().getScoreFour());
        g4.setIs_join(joinedGroups.contains("4"));
        items.add(new Gson().toJson(g4));
        params.put("data", items);
        // 发送组
        send(params.toString());
    }
    /** 发送显示结果界面 */
    public void sendShowScores() {
        try {
            JSONObject json = new JSONObject();
            json.put("eventName", "showScores");
            send(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public final void notifyCommandDone() {
        // Listeners are called in the order they were added. A listener that adds or removes
        // listeners from inside its callback changes the next dispatch, not this one.
        for (GameEventListener listener : listeners) {
            listener.onGroupsChanged();
        }
    }
    public final void handleMessage(String message) {
        // The plain-text replies are matched exactly before any JSON parsing, because they are not
        // JSON and would otherwise fall into the JSONException catch.
        if (message.equals("该组已有平板连接")) {
            for (GameEventListener listener : listeners) {
                listener.onGroupTaken();
            }
            return;
        }
        if (message.equals("主控平板不在线")) {
            for (GameEventListener listener : listeners) {
                // The plain-text replies map to fixed status codes 1 to 5 in this order.
                // Listeners rely on the number, so the mapping must stay stable.
                listener.onPadStatusError(1);
            }
            return;
        }
        if (message.equals("主控平板离线")) {
            for (GameEventListener listener : listeners) {
                listener.onPadStatusError(2);
            }
            return;
        }
        if (message.equals("该设备无连接权限")) {
            for (GameEventListener listener : listeners) {
                listener.onPadStatusError(3);
            }
            return;
        }
        if (message.equals("连接失败,请重试")) {
            for (GameEventListener listener : listeners) {
                listener.onPadStatusError(4);
            }
            return;
        }
        if (message.equals("没有权限连接")) {
            for (GameEventListener listener : listeners) {
                listener.onPadStatusError(5);
            }
            return;
        }
        // JSON without an "eventName" key and any event name not listed below are ignored without
        // notifying listeners.
        try {
            JSONObject json = new JSONObject(message);
            if (json.has("eventName")) {
                String eventName = json.getString("eventName");
                switch (eventName) {
                    case "onlineDevList": {
                        //{"eventName":"onlineDevList","data":[14347,14329]}
                        JSONArray data = json.getJSONArray("data");
                        // The list is the whole online set: ids missing from it are dropped.
                        StringListCache.getInstance().clear();
                        if (data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                // Each element must be a JSON integer that fits in an int;
                                // otherwise the cast throws, the final catch swallows it, the
                                // cache keeps only the ids read so far, and no listener is
                                // notified.
                                int groupIndex = (int) data.get(i);
                                StringListCache.getInstance().addItem(groupIndex + "");
                            }
                        }
                        notifyCommandDone();
                        break;
                    } case "onlineDev": {
                        //{"eventName":"onlineDev","data":14347}
                        int groupIndex = json.getInt("data");
                        // Unlike onlineDevList, onlineDev and offlineDev change only the one id
                        // they carry and leave the rest of the cache alone.
                        StringListCache.getInstance().addItem(groupIndex + "");
                        notifyCommandDone();
                        break;
                    } case "offlineDev": {
                        //{"eventName":"offlineDev","data":14347}
                        int groupIndex = json.getInt("data");
                        StringListCache.getInstance().removeItem(groupIndex + "");
                        notifyCommandDone();
                        break;
                    } case "prepare": {
                        for (GameEventListener listener : listeners) {
                            listener.onRoundReset();
                        }
                        break;
                    } case "playOver": {
                        for (GameEventListener listener : listeners) {
                            listener.onPlayOver();
                        } break;
                    } case "ready": {
                        JSONObject data = json.getJSONObject("data");
                        // A ready event without "groupIndex" notifies nobody.
                        if (data.has("groupIndex")) {
                            int index = data.getInt("groupIndex");
                            for (GameEventListener listener : listeners) {
                                listener.onPlayerReady(index);
                            }
                        }
                        break;
                    } case "canStartRespond": {
                        for (GameEventListener listener : listeners) {
                            listener.onRoundStart();
                        }
                        break;
                    } case "quickAnswer": {
                        JSONObject data = json.getJSONObject("data");
                        handleQuickAnswer(data);
                        break;
                    } case "clickWinner": {
                        for (GameEventListener listener : listeners) {
                            // The winner is read from "data" inside the loop, so a missing or
                            // non-integer value throws on the first listener and no listener is
                            // called.
                            listener.onClickWinner(json.getInt("data"));
                        }
                        break;
                    } case "scores": {
                        JSONObject data = json.getJSONObject("data");
                        handleScores(message, data);
                        break;
                    } case "roundOver": {
                        for (GameEventListener listener : listeners) {
                            listener.onRoundOver();
                        }
                        break;
                    } case "startHistoryGame": {
                        for (GameEventListener listener : listeners) {
                            listener.onHistoryGameStart();
                        }
                        break;
                    } case "startHit": {
                        for (GameEventListener listener : listeners) {
                            listener.onHitStart();
                        }
                        break;
                    } case "closeHit": {
                        for (GameEventListener listener : listeners) {
                            listener.onHitClose();
                        }
                        break;
                    } case "gameOver": {
                        for (GameEventListener listener : listeners) {
                            listener.onGameEnd();
                        }
                        break;
                    } case "chickenHairLetterAnswer": {
                        JSONObject data = json.getJSONObject("data");
                        handleStartAnswer(data);
                        break;
                    } case "showScores": {
                        for (GameEventListener listener : listeners) {
                            listener.onResultShown();
                        }
                        break;
                    } case "changeName": {
                        for (GameEventListener listener : listeners) {
                            listener.onGroupNameChanged(json.getString("data"));
                        }
                        break;
                    } case "historyGameHitPrepare": {
                        // When "data" is absent, listeners are still called, with null.
                        HistoryGameHitPrepare data = null;
                        if (json.has("data")) {
                            // The "data" value is read as a string and parsed again by Gson into
                            // HistoryGameHitPrepare.
                            data = new Gson().fromJson(json.getString("data"), HistoryGameHitPrepare.class);
                        }
                        for (GameEventListener listener : listeners) {
                            listener.onHistoryPrepared(data);
                        }
                        break;
                    } default: {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void handleQuickAnswer(JSONObject json) {
        // Data without an "order" key is ignored.
        if (json.has("order")) {
            try {
                String order = json.getString("order");
                switch (order) {
                    case "start": {
                        // The whole data object, including its "order" field, is handed to Gson to
                        // fill QuickQuestionInfo; only the "start" order reaches listeners.
                        QuickQuestionInfo info = new Gson().fromJson(json.toString(), QuickQuestionInfo.class);
                        for (GameEventListener listener : listeners) {
                            listener.onQuickQuestion(info);
                        }
                        break;
                    } default: {
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public final void handleScores(String message, JSONObject data) {
        // The raw frame is stored before parsing, so ScoreCache keeps it even when a field below
        // is missing and parsing fails.
        ScoreCache.getInstance().setScoresJson(message);
        try {
            // "result", "groupId" and "scores" are required; if any is missing the JSONException
            // is caught and neither the totals nor the listeners are updated.
            int result = data.getInt("result");
            int groupIndex = data.getInt("groupId");
            int score1 = 0;
            int score2 = 0;
            int score3 = 0;
            int score4 = 0;
            JSONObject scores = data.getJSONObject("scores");
            // Groups missing from "scores" total 0; for example {"1":10,"2":5} stores totals (10,
            // 5, 0, 0).
            if (scores.has("1")) score1 = scores.getInt("1");
            if (scores.has("2")) score2 = scores.getInt("2");
            if (scores.has("3")) score3 = scores.getInt("3");
            if (scores.has("4")) score4 = scores.getInt("4");
            ScoreCache.getInstance().setScores(score1, score2, score3, score4);
            // groupId -1 updates only the cumulative totals in ScoreCache and skips the per-game
            // scores and every listener callback.
            if (groupIndex == -1) return;
            // A group missing from score_this_game scores zero in this game. For example, scores
            // {"1":10,"2":5} with score_this_game {"1":3} gives GameScores(3, 0, 0, 0).
            score1 = score2 = score3 = score4 = 0;
            // Once groupId is not -1, "score_this_game" is required; if it is missing the cached
            // totals stay updated but no listener is called.
            JSONObject scoresThisGame = data.getJSONObject("score_this_game");
            if (scoresThisGame.has("1")) score1 = scoresThisGame.getInt("1");
            if (scoresThisGame.has("2")) score2 = scoresThisGame.getInt("2");
            if (scoresThisGame.has("3")) score3 = scoresThisGame.getInt("3");
            if (scoresThisGame.has("4")) score4 = scoresThisGame.getInt("4");
            // 得到四个组的分数
            GameScores gameScores = new GameScores(score1, score2, score3, score4);
            for (GameEventListener listener : listeners) {
                listener.onScores(result, groupIndex, gameScores);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The answer is delivered through onFeatherAnswer with order "start"; other orders are ignored. A
     * missing "answer" throws and notifies no listener.
     */
    public final void handleStartAnswer(JSONObject json) {
        if (json.has("order")) {
            try {
                String order = json.getString("order");
                switch (order) {
                    case "start": {
                        String answer = json.getString("answer");
                        for (GameEventListener listener : listeners) {
                            listener.onFeatherAnswer(answer);
                        }
                        break;
                    } default: {
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
