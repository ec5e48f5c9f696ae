/*
 * STAND-IN, not product code: the game server (the ":5080" service), a plain game's server that lets
 * each game run. HTTP paths: group/name, answerPad/binding, scores, quickAnswer (also under
 * fillcontent/ and songListen/), batonGame, historyGame, chickenHairLetterGame, game/haveNextRound,
 * game/frequency/max. WebSocket /ws/robAnswer/{hallId}/{group}/{deviceId}: group 0 is the hall's
 * master console, 1..4 the answer pads. It hands out the data file's questions, keeps scores per
 * hall and sends the socket events the console and the pads wait for (eventName strings and data
 * shapes as app/socket/SocketManager parses them).
 */
package com.gartaro.stubs;

import com.gartaro.stubs.StandInServer.Req;
import com.gartaro.stubs.StandInServer.Ws;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Games {
    private static final int QUIZ_ROUND = 10;
    private static final int BATON_PER_GROUP = 5;
    private static final long HIT_DELAY_MS = 800;

    private final Store store;
    private final ScheduledExecutorService timer;
    private final Map<String, Hall> halls = new HashMap<>();

    /** A hall as the game server knows it: its sockets, group names, pad bindings, scores and game. */
    static final class Hall {
        final String id;
        Ws master;
        final Map<Integer, Ws> pads = new TreeMap<>();
        final int[] totals = new int[5];
        final Map<Integer, JsonObject> groups = new TreeMap<>();
        final Map<Integer, String> padOfGroup = new HashMap<>();
        Game game;
        String orderKey;

        Hall(String id) {
            this.id = id;
        }
    }

    /** The running game of a hall: kind quick / baton / history / feather. */
    static final class Game {
        final String kind, gameType;
        final JsonArray questions;
        final JsonObject board;
        final List<Integer> groups;
        final int[] scores = new int[5];
        final int[] pos = new int[5];
        final Set<Integer> judged = new HashSet<>();
        JsonObject current;
        int pointer, winner, whoIsAnswer, maxRound, turn;

        Game(String kind, JsonObject set, List<Integer> groups) {
            this.kind = kind;
            this.gameType = set == null ? kind : set.get("gameType").getAsString();
            this.questions = set == null ? new JsonArray() : set.getAsJsonArray("questions");
            this.board = set != null && set.has("board") ? set.getAsJsonObject("board") : null;
            this.groups = groups;
        }
    }

    Games(Store store, ScheduledExecutorService timer) {
        this.store = store;
        this.timer = timer;
    }

    private Hall hall(String id) {
        Hall h = halls.get(id);
        if (h != null || id == null) return h;
        Store.Order o = store.orderOfHall(id);
        if (o == null) return null;
        h = new Hall(id);
        for (int i = 0; i < o.groups.size(); i++) {
            JsonObject g = o.groups.get(i).getAsJsonObject();
            h.groups.put(i + 1, group(i + 1, g.get("title").getAsString(), g.get("is_del").getAsInt()));
        }
        halls.put(id, h);
        return h;
    }

    private static JsonObject group(int id, String name, int isDel) {
        JsonObject g = new JsonObject();
        g.addProperty("groupId", id);
        g.addProperty("name", name);
        g.addProperty("isDel", isDel);
        return g;
    }

    // ---- HTTP ----

    String handle(Req r) {
        String p = r.path;
        String kindHint = null;
        if (p.startsWith("/fillcontent/")) {
            kindHint = "fillcontent";
            p = p.substring("/fillcontent".length());
        } else if (p.startsWith("/songListen/")) {
            kindHint = "song";
            p = p.substring("/songListen".length());
        }
        String[] seg = p.split("/");
        if (seg.length < 3) return null;
        String family = seg[1], action = seg[2];
        if (p.equals("/game/frequency/max")) return maxRounds(r);
        String hallId = seg.length > 3 ? seg[3] : family.equals("scores") && !action.equals("clear") ? action : r.str("hallId");
        if (!familyKnown(family)) return null;
        Hall h = hall(hallId);
        if (h == null) return Store.fail(400, "场次不存在：" + hallId);
        switch (family) {
            case "group":
                return action.equals("name") ? groupNames(r, h, seg.length > 3) : null;
            case "answerPad":
                return action.equals("binding") ? bindPad(r, h) : null;
            case "scores":
                if (!action.equals("clear")) return Store.ok(Store.scoreMap(h.totals));
                Arrays.fill(h.totals, 0);
                broadcast(h, null, scoresEvent(h, 0, -1));
                return Store.ok();
            case "quickAnswer":
                return quick(r, h, action, kindHint == null ? "idiom" : kindHint);
            case "batonGame":
                return baton(r, h, action);
            case "historyGame":
                return history(r, h, action);
            case "chickenHairLetterGame":
                return feather(r, h, action);
            case "game":
                return action.equals("haveNextRound") ? haveNextRound(h) : null;
            default:
                return null;
        }
    }

    private static boolean familyKnown(String f) {
        return f.equals("group") || f.equals("answerPad") || f.equals("scores") || f.equals("quickAnswer") || f.equals("batonGame")
                || f.equals("historyGame") || f.equals("chickenHairLetterGame") || f.equals("game");
    }

    private String groupNames(Req r, Hall h, boolean read) {
        if (read) {
            JsonArray list = new JsonArray();
            for (JsonObject g : h.groups.values()) {
                JsonObject d = g.deepCopy();
                d.addProperty("status", h.pads.containsKey(g.get("groupId").getAsInt()) ? 1 : 0);
                list.add(d);
            }
            return Store.ok(list);
        }
        JsonElement info = r.params.get("groupInfo");
        if (info == null || !info.isJsonArray()) return Store.fail(400, "groupInfo 不能为空");
        for (JsonElement e : info.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            int id = in.get("groupId").getAsInt();
            String name = in.has("name") && !in.get("name").isJsonNull() ? in.get("name").getAsString() : "";
            JsonObject old = h.groups.put(id, group(id, name, in.has("isDel") ? in.get("isDel").getAsInt() : 0));
            Ws pad = h.pads.get(id);
            if (pad != null && (old == null || !old.get("name").getAsString().equals(name))) pad.send(event("changeName", name));
        }
        return Store.ok();
    }

    private String bindPad(Req r, Hall h) {
        int g = r.integer("groupId", -1);
        JsonObject group = h.groups.get(g);
        if (g < 1 || g > 4 || group == null) return Store.fail(400, "分组不存在");
        if (group.get("isDel").getAsInt() != 0) return Store.fail(400, "分组已禁用");
        String pad = r.str("padId");
        if (pad == null || pad.trim().isEmpty()) return Store.fail(400, "设备编号不能为空");
        h.padOfGroup.put(g, pad);
        return Store.ok();
    }

    private static List<Integer> groupList(Req r) {
        JsonElement e = r.params.get("groupList");
        if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        List<Integer> groups = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement g : e.getAsJsonArray()) if (!groups.contains(g.getAsInt())) groups.add(g.getAsInt());
        return groups;
    }

    private JsonObject questionById(Game game, int id) {
        for (JsonElement q : game.questions) if (q.getAsJsonObject().get("id").getAsInt() == id) return q.getAsJsonObject();
        return null;
    }

    /** Starts a game of the given kind from the request's groupList and companyId; null when it cannot. */
    private Game start(Req r, Hall h, String kind, String gameType) {
        List<Integer> groups = groupList(r);
        if (groups.isEmpty()) return null;
        for (int g : groups) if (g < 1 || g > 4) return null;
        return new Game(kind, store.questionSet(r.str("companyId"), gameType), groups);
    }

    private String quick(Req r, Hall h, String action, String kind) {
        if (action.equals("start")) {
            Game game = start(r, h, "quick", kind);
            if (game == null) return Store.fail(400, "请选择参赛分组");
            if (game.questions.size() < QUIZ_ROUND) return Store.fail(400, "该游戏题库不足，无法游戏");
            h.game = game;
            return Store.ok(nextQuizRound(game));
        }
        if (action.equals("gameOver")) return gameOver(h);
        Game game = h.game;
        if (game == null || !game.kind.equals("quick")) return Store.fail(400, "游戏未开始");
        switch (action) {
            case "getQuestion": {
                JsonObject q = questionById(game, r.integer("questionId", -1));
                if (q == null) return Store.fail(500, "超出了题库范围");
                game.current = q;
                game.winner = 0;
                game.judged.clear();
                JsonObject content = q.has("content") ? q.getAsJsonObject("content") : q;
                String answer = game.gameType.equals("idiom") ? content.get("title").getAsString()
                        : game.gameType.equals("fillcontent") ? q.get("answer").getAsString() : content.get("answerStr").getAsString();
                sendQuestion(h, game, game.gameType, answer, content, 0);
                return Store.ok(q.deepCopy());
            }
            case "checkAnswer":
                return judged(h, game, r.integer("groupId", -1), r.integer("result", 1));
            case "again": {
                JsonArray ids = nextQuizRound(game);
                return ids == null ? Store.fail(500, "超出了题库范围") : Store.ok(ids);
            }
            default:
                return null;
        }
    }

    private static JsonArray nextQuizRound(Game game) {
        if (game.pointer + QUIZ_ROUND > game.questions.size()) return null;
        JsonArray ids = new JsonArray();
        for (int i = 0; i < QUIZ_ROUND; i++) ids.add(game.questions.get(game.pointer++).getAsJsonObject().get("id"));
        return ids;
    }

    /** The "quickAnswer" start event to the pads of the game's groups. */
    private void sendQuestion(Hall h, Game game, String gameType, String answer, JsonObject options, int who) {
        JsonObject d = new JsonObject();
        d.addProperty("order", "start");
        d.addProperty("gameType", gameType);
        d.addProperty("answer", answer);
        JsonObject option = new JsonObject();
        for (String k : new String[]{"option_A", "option_B", "option_C", "option_D"}) if (options.has(k)) option.add(k, options.get(k));
        d.add("option", option);
        d.addProperty("whoIsAnwer", who);
        for (int g : game.groups) if (h.pads.containsKey(g)) h.pads.get(g).send(event("quickAnswer", d));
    }

    private String baton(Req r, Hall h, String action) {
        if (action.equals("start")) {
            Game game = start(r, h, "baton", "baton");
            if (game == null) return Store.fail(400, "请选择参赛分组");
            if (game.questions.size() == 0) return Store.fail(400, "该游戏题库不足，无法游戏");
            h.game = game;
            return Store.ok();
        }
        if (action.equals("gameOver")) return gameOver(h);
        Game game = h.game;
        if (game == null || !game.kind.equals("baton")) return Store.fail(400, "游戏未开始");
        int perRound = BATON_PER_GROUP * game.groups.size();
        switch (action) {
            case "getQuestion": {
                int round = r.integer("round", 1), number = r.integer("number", 1);
                int index = (round - 1) * perRound + number - 1;
                if (index < 0 || number < 1 || index >= game.questions.size()) return Store.fail(500, "超出了题库范围");
                JsonObject q = game.questions.get(index).getAsJsonObject();
                game.current = q;
                game.whoIsAnswer = game.groups.get((number - 1) % game.groups.size());
                game.maxRound = Math.max(game.maxRound, round);
                game.judged.clear();
                JsonObject info = new JsonObject();
                info.addProperty("classType", "baton");
                info.addProperty("whoIsAnswer", game.whoIsAnswer);
                JsonObject question = q.deepCopy();
                question.remove("id");
                info.add("questionInfo", question);
                sendQuestion(h, game, "baton", q.get("answerStr").getAsString(), q, game.whoIsAnswer);
                return Store.ok(info);
            }
            case "checkAnswer":
                return judged(h, game, r.integer("groupId", -1), r.integer("result", 1));
            case "again":
                return game.maxRound * perRound < game.questions.size() ? Store.ok() : Store.fail(500, "超出了题库范围");
            default:
                return null;
        }
    }

    private String feather(Req r, Hall h, String action) {
        if (action.equals("start")) {
            Game game = start(r, h, "feather", "chickenHairLetter");
            if (game == null) return Store.fail(400, "请选择参赛分组");
            if (game.questions.size() == 0) return Store.fail(400, "该游戏题库不足，无法游戏");
            h.game = game;
            return Store.ok();
        }
        if (action.equals("gameOver")) return gameOver(h);
        Game game = h.game;
        if (game == null || !game.kind.equals("feather")) return Store.fail(400, "游戏未开始");
        if (action.equals("question")) {
            if (game.pointer >= game.questions.size()) return Store.fail(500, "超出了题库范围");
            game.current = game.questions.get(game.pointer++).getAsJsonObject();
            game.judged.clear();
            return Store.ok(game.current.deepCopy());
        }
        if (!action.equals("checkAnswer")) return null;
        String error = judge(h, game, r.integer("groupId", -1), r.integer("result", 1));
        if (error != null) return Store.fail(400, error);
        JsonArray list = new JsonArray();
        for (int g : game.groups) {
            JsonObject s = new JsonObject();
            s.addProperty("groupId", g);
            s.addProperty("scores", h.totals[g]);
            s.addProperty("score_this_game", game.scores[g]);
            list.add(s);
        }
        return Store.ok(list);
    }

    private String history(Req r, Hall h, String action) {
        if (action.equals("start")) {
            Game game = start(r, h, "history", "history");
            if (game == null) return Store.fail(400, "请选择参赛分组");
            h.game = game;
            for (Ws pad : h.pads.values()) pad.send(event("startHistoryGame", null));
            prepare(h, game, 0, 0, false, 0);
            return Store.ok();
        }
        if (action.equals("gameOver")) return gameOver(h);
        Game game = h.game;
        if (game == null || !game.kind.equals("history")) return Store.fail(400, "游戏未开始");
        if (!action.equals("steps")) return null;
        int g = r.integer("groupId", -1);
        if (game.turn >= game.groups.size()) return Store.fail(400, "本轮已结束");
        if (g != game.groups.get(game.turn)) return Store.fail(400, "还没有轮到该组");
        int step = board(game, "step_per_hit", 2), finish = board(game, "finish", 20);
        int before = game.pos[g];
        int after = Math.min(finish, before + Math.max(0, r.integer("hitNumber", 0)) * step);
        JsonObject rewards = game.board != null && game.board.has("rewards") ? game.board.getAsJsonObject("rewards") : new JsonObject();
        boolean reward = after > before && rewards.has(String.valueOf(after));
        int afterReward = reward ? Math.min(finish, after + rewards.get(String.valueOf(after)).getAsInt()) : after;
        game.pos[g] = afterReward;
        int points = (afterReward - before) * board(game, "points_per_step", 10);
        game.scores[g] += points;
        h.totals[g] += points;
        game.turn = afterReward >= finish ? game.groups.size() : game.turn + 1;
        prepare(h, game, g, after, reward, afterReward);
        return Store.ok();
    }

    private static int board(Game game, String key, int def) {
        return game.board != null && game.board.has(key) ? game.board.get(key).getAsInt() : def;
    }

    /** historyGameHitPrepare to master and pads; then startHit for the next group, or closeHit at the round's end. */
    private void prepare(Hall h, Game game, int group, int afterForword, boolean haveReward, int afterReward) {
        int next = game.turn < game.groups.size() ? game.groups.get(game.turn) : 0;
        JsonObject d = new JsonObject();
        d.addProperty("group", group);
        d.addProperty("nextGroup", next);
        d.addProperty("afterForword", afterForword);
        d.addProperty("haveReward", haveReward);
        JsonObject reward = new JsonObject();
        reward.addProperty("afterReward", afterReward);
        d.add("reward", reward);
        d.add("scoresForTatol", Store.scoreMap(h.totals));
        d.add("scoresForThisGame", Store.scoreMap(game.scores));
        broadcast(h, game, event("historyGameHitPrepare", d));
        if (next == 0) {
            for (Ws pad : h.pads.values()) pad.send(event("closeHit", null));
            return;
        }
        int turn = game.turn;
        timer.schedule(() -> {
            synchronized (store) {
                if (h.game != game || game.turn != turn) return;
                String hit = event("startHit", null);
                if (h.master != null) h.master.send(hit);
                if (h.pads.containsKey(next)) h.pads.get(next).send(hit);
            }
        }, HIT_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private String gameOver(Hall h) {
        boolean history = h.game != null && h.game.kind.equals("history");
        h.game = null;
        for (Ws pad : h.pads.values()) {
            if (history) pad.send(event("closeHit", null));
            pad.send(event("gameOver", null));
        }
        return Store.ok();
    }

    private String haveNextRound(Hall h) {
        Game game = h.game;
        if (game == null) return Store.fail(400, "游戏未开始");
        boolean more;
        switch (game.kind) {
            case "quick":
                more = game.pointer + QUIZ_ROUND <= game.questions.size();
                break;
            case "baton":
                more = game.maxRound * BATON_PER_GROUP * game.groups.size() < game.questions.size();
                break;
            case "feather":
                more = game.pointer < game.questions.size();
                break;
            default:
                more = true;
        }
        return more ? Store.ok() : Store.fail(500, "题库已用完，没有下一轮了");
    }

    private String maxRounds(Req r) {
        String type = r.str("gameType");
        JsonObject set = store.questionSet(r.str("companyId"), type);
        if (set == null) return Store.fail(400, "题库不存在");
        int size = set.getAsJsonArray("questions").size();
        // a round: 10 quiz questions; baton 5 per group, counted for the 2 groups a game needs at least; feather 1
        int perRound = type.equals("chickenHairLetter") ? 1 : type.equals("baton") ? 2 * BATON_PER_GROUP : QUIZ_ROUND;
        return Store.ok(size / perRound);
    }

    // ---- scoring ----

    private String judged(Hall h, Game game, int group, int result) {
        String error = judge(h, game, group, result);
        return error == null ? Store.ok() : Store.fail(400, error);
    }

    /** Scores one group's answer to the current question (result 0 = correct); null, or why it cannot. */
    private String judge(Hall h, Game game, int group, int result) {
        if (game.current == null) return "当前没有题目";
        if (!game.groups.contains(group)) return "该组未参加本游戏";
        if (!game.judged.add(group)) return "该组本题已判定";
        int points = result == 0 ? store.scorePerAnswer() : 0;
        game.scores[group] += points;
        h.totals[group] += points;
        broadcast(h, null, scoresEvent(h, result, group));
        return null;
    }

    private static String scoresEvent(Hall h, int result, int group) {
        JsonObject d = new JsonObject();
        d.addProperty("result", result);
        d.addProperty("groupId", group);
        d.add("scores", Store.scoreMap(h.totals));
        d.add("score_this_game", Store.scoreMap(h.game != null ? h.game.scores : new int[5]));
        return event("scores", d);
    }

    // ---- WebSocket ----

    private static String event(String name, Object data) {
        JsonObject e = new JsonObject();
        e.addProperty("eventName", name);
        if (data instanceof JsonElement) e.add("data", (JsonElement) data);
        else if (data instanceof Number) e.addProperty("data", (Number) data);
        else if (data != null) e.addProperty("data", data.toString());
        return e.toString();
    }

    /** To the master and to the pads (only the game's groups when a game is given). */
    private static void broadcast(Hall h, Game game, String message) {
        if (h.master != null) h.master.send(message);
        for (Map.Entry<Integer, Ws> pad : h.pads.entrySet()) {
            if (game == null || game.groups.contains(pad.getKey())) pad.getValue().send(message);
        }
    }

    private static String onlineList(Hall h) {
        JsonArray online = new JsonArray();
        for (int g : h.pads.keySet()) online.add(g);
        return event("onlineDevList", online);
    }

    private static void refuse(Ws ws, String text) {
        ws.send(text);
        ws.close(1000);
    }

    void onOpen(Ws ws) {
        Hall h = hall(ws.hallId);
        if (h == null) {
            refuse(ws, "该设备无连接权限");
            return;
        }
        if (ws.group == 0) {
            Ws old = h.master;
            h.master = ws;
            if (old != null) old.close(1000);
            ws.send(onlineList(h));
            return;
        }
        JsonObject group = h.groups.get(ws.group);
        if (ws.group < 1 || ws.group > 4 || group == null || group.get("isDel").getAsInt() != 0) {
            refuse(ws, "没有权限连接");
            return;
        }
        if (h.master == null) {
            refuse(ws, "主控平板不在线");
            return;
        }
        Ws old = h.pads.get(ws.group);
        if (old != null && !old.deviceId.equals(ws.deviceId)) {
            refuse(ws, "该组已有平板连接");
            return;
        }
        h.pads.put(ws.group, ws);
        if (old != null) old.close(1000);
        else h.master.send(event("onlineDev", ws.group));
    }

    void onClose(Ws ws) {
        Hall h = halls.get(ws.hallId);
        if (h == null) return;
        if (h.master == ws) {
            h.master = null;
            for (Ws pad : h.pads.values()) pad.send("主控平板离线");
        } else if (h.pads.get(ws.group) == ws) {
            h.pads.remove(ws.group);
            if (h.master != null) h.master.send(event("offlineDev", ws.group));
        }
    }

    void onMessage(Ws ws, String text) {
        Hall h = halls.get(ws.hallId);
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (h == null || !m.has("eventName") || (ws.group == 0 ? h.master != ws : h.pads.get(ws.group) != ws)) return;
        String name = m.get("eventName").getAsString();
        JsonObject data = m.has("data") && m.get("data").isJsonObject() ? m.getAsJsonObject("data") : new JsonObject();
        Game game = h.game;
        if (ws.group == 0) {
            switch (name) {
                case "bandOrder":
                    h.orderKey = m.has("data") ? m.get("data").getAsString() : null;
                    ws.send(onlineList(h));
                    break;
                case "prepare":
                    for (Ws pad : h.pads.values()) pad.send(event("gameOver", null));
                    break;
                case "hidePassword":
                    if (game != null && game.kind.equals("feather") && game.current != null) {
                        JsonObject d = new JsonObject();
                        d.addProperty("order", "start");
                        d.add("answer", game.current.get("eventDate"));
                        for (int g : game.groups) if (h.pads.containsKey(g)) h.pads.get(g).send(event("chickenHairLetterAnswer", d));
                    }
                    break;
                case "roundOver":
                case "showScores":
                case "showScore":
                    for (Ws pad : h.pads.values()) pad.send(event(name.equals("roundOver") ? name : "showScores", null));
                    break;
                case "rebroadcast":
                    ws.send(event("playOver", null));
                    ws.send(event("prepare", null));
                    break;
                default:
                    break; // big-screen commands (groupInfo, gameRound, playMusic, first..fourth, prize, ...): no game effect
            }
            return;
        }
        int g = ws.group;
        String answer = data.has("answer") && !data.get("answer").isJsonNull() ? data.get("answer").getAsString() : "";
        switch (name) {
            case "clickAnswer":
                if (game != null && game.kind.equals("quick") && game.current != null && game.winner == 0 && game.groups.contains(g)) {
                    game.winner = g;
                    broadcast(h, game, event("clickWinner", g));
                }
                break;
            case "batonAnswer":
                if (game != null && game.kind.equals("baton") && game.current != null && game.whoIsAnswer == g) {
                    judge(h, game, g, answer.trim().equalsIgnoreCase(game.current.get("answerStr").getAsString()) ? 0 : 1);
                }
                break;
            case "chickenHairLetterAnswer":
                if (game != null && game.kind.equals("feather") && game.current != null) {
                    String expected = game.current.get("eventDate").getAsString().replaceAll("\\s", "");
                    judge(h, game, g, answer.replaceAll("\\s", "").equals(expected) ? 0 : 1);
                }
                break;
            case "ready": {
                if (h.master == null) break;
                JsonObject d = new JsonObject();
                d.addProperty("groupIndex", g);
                d.add("groupName", h.groups.get(g).get("name"));
                h.master.send(event("ready", d));
                break;
            }
            default:
                break;
        }
    }
}
