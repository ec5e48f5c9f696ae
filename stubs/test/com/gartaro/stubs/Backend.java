/*
 * STAND-IN, not product code: the party_ipas backend (/party_ipas/...). Sign-in tokens are a plain
 * stand-in (a token and l_id for an order number of the data file, others refused); activation is a
 * licence check and always refuses. Everything else reads and writes the in-memory Store: groups,
 * programme links, activity status, open scenes, big screens, halls, assistants, app info.
 */
package com.gartaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

final class Backend {
    private static final Set<String> LINK_SWITCHES = new HashSet<>(Arrays.asList(
            "sign", "open_scene", "group_publish", "program_unit", "score_publish", "group_photo", "activity"));
    private static final Set<String> SCREEN_SWITCHES = new HashSet<>(Arrays.asList(
            "sign", "open_scene", "group_publish", "program_unit", "score_publish", "group_photo", "activity",
            "custom_cli", "activity_assistant"));

    private final Store store;

    Backend(Store store) {
        this.store = store;
    }

    String handle(StandInServer.Req r) {
        String p = r.path.substring("/party_ipas".length());
        if (p.equals("/tkn_ncx") || p.equals("/tkn")) return signIn(r);
        if (p.equals("/un_tkn")) return signOut(r);
        if (p.equals("/activate")) return Store.fail(403, "激活码无效，设备激活失败");
        if (p.equals("/app_info")) return appInfo(r);
        if (p.startsWith("/movie_hall/")) return halls(p.substring("/movie_hall/".length()));
        if (p.startsWith("/activity_assistant/list/")) return assistants(p.substring("/activity_assistant/list/".length()));
        Store.Order o = order(r);
        if (p.startsWith("/large_screen/")) return screens(r, o, p.substring("/large_screen/".length()));
        if (p.equals("/order/info")) return orderInfo(o);
        if (p.startsWith("/activity/statu/")) return status(r, o, p.substring("/activity/statu/".length()));
        if (p.equals("/activity/groups")) return groups(r, o);
        if (p.equals("/activity/links") || p.equals("/activity/link/list") || p.equals("/activity/link/infos")) return links(r, o, p);
        if (p.equals("/activity/list")) return Store.listTotal(activities(o));
        if (p.equals("/activity/open_scene_effects/list") || p.equals("/default/open_scene") || p.equals("/activity/open_scene")) {
            return scenes(r, o, p);
        }
        return null;
    }

    // ---- sign-in ----

    private String signIn(StandInServer.Req r) {
        JsonElement plain = store.decrypt(r.str("content"));
        JsonElement number = Store.lookup(plain, "order_number");
        if (plain == null || number == null || number.isJsonNull()) return Store.fail(400, "请求内容无效");
        String hallId = number.getAsString().trim();
        Store.Order o = store.orderOfHall(hallId);
        if (o == null) return Store.fail(400, "订单号不存在");
        String token = UUID.randomUUID().toString().replace("-", "");
        String orderNumber = o.seed.get("order_number").getAsString();
        store.sessions.put(token, orderNumber);
        JsonObject info = new JsonObject();
        info.add("l_id", o.seed.get("l_id"));
        info.addProperty("token", token);
        info.addProperty("order_number", orderNumber);
        return Store.ok(info);
    }

    private String signOut(StandInServer.Req r) {
        return store.sessions.remove(token(r)) != null ? Store.ok() : Store.fail(401, "登录已失效");
    }

    private static String token(StandInServer.Req r) {
        String t = r.headers.getOrDefault("authorization", "");
        return t.startsWith("Bearer ") ? t.substring(7) : t;
    }

    /** The order of the signed-in session; without a known token, the first order of the data file. */
    private Store.Order order(StandInServer.Req r) {
        String number = store.sessions.get(token(r));
        return number != null ? store.orders.get(number) : store.orders.values().iterator().next();
    }

    private Store.Order orderOfLid(String lId) {
        for (Store.Order o : store.orders.values()) if (o.seed.get("l_id").getAsString().equals(lId)) return o;
        return null;
    }

    // ---- app info, halls, assistants ----

    private String appInfo(StandInServer.Req r) {
        if (r.str("content") == null) return Store.ok(store.appInfos.deepCopy());
        JsonElement plain = store.decrypt(r.str("content"));
        JsonElement uuid = Store.lookup(plain, "device_uuid");
        if (uuid == null || Store.lookup(plain, "version") == null) return Store.fail(400, "请求内容无效");
        for (int i = store.appInfos.size() - 1; i >= 0; i--) {
            if (uuid.equals(Store.lookup(store.appInfos.get(i), "device_uuid"))) store.appInfos.remove(i);
        }
        store.appInfos.add(plain);
        return Store.ok();
    }

    private String halls(String sub) {
        JsonArray halls = store.data.getAsJsonArray("halls");
        if (sub.equals("list")) return Store.ok(halls.deepCopy());
        if (!sub.startsWith("info/")) return null;
        JsonObject hall = Store.find(halls, "movie_hall_id", sub.substring(5));
        return hall == null ? Store.fail(400, "放映厅不存在") : Store.ok(hall.deepCopy());
    }

    private String assistants(String lId) {
        Store.Order o = orderOfLid(lId);
        if (o == null) return Store.fail(400, "账号不存在");
        JsonArray list = new JsonArray();
        for (JsonElement id : o.seed.getAsJsonArray("assistant_ids")) {
            list.add(Store.find(store.data.getAsJsonArray("assistants"), "activity_assistant_id", id.getAsString()).deepCopy());
        }
        return Store.ok(list);
    }

    // ---- big screens ----

    private String screens(StandInServer.Req r, Store.Order o, String sub) {
        JsonArray screens = store.data.getAsJsonArray("screens");
        if (sub.equals("switch")) {
            String sw = r.str("switch");
            if (sw == null || !SCREEN_SWITCHES.contains(sw)) return Store.fail(400, "未知的大屏内容：" + sw);
            String content = r.str("content");
            if (sw.equals("activity")) {
                JsonElement id = Store.lookup(parse(content), "activity_id");
                if (id == null || !contains(o.seed.getAsJsonArray("activity_ids"), id.getAsString())) return Store.fail(400, "活动不存在");
            } else if (sw.equals("activity_assistant") && !contains(o.seed.getAsJsonArray("assistant_ids"), content)) {
                return Store.fail(400, "助手不存在");
            }
            if (sw.equals("custom_cli")) {
                // it hands the screen its game session, apart from what the screen shows
                o.customCli = content;
                return Store.ok();
            }
            o.screen = new JsonObject();
            o.screen.addProperty("switch", sw);
            o.screen.addProperty("content", content);
            o.screen.addProperty("other_content", r.str("other_content"));
            return Store.ok();
        }
        if (sub.equals("current")) {
            JsonObject current = o.screen.deepCopy();
            current.addProperty("custom_cli", o.customCli);
            return Store.ok(current);
        }
        if (sub.startsWith("infos/")) {
            String lId = sub.substring(6);
            if (orderOfLid(lId) == null) return Store.fail(400, "账号不存在");
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> e : store.screenOwner.entrySet()) {
                if (e.getValue().equals(lId)) {
                    JsonObject s = Store.find(screens, "sid", e.getKey());
                    JsonObject info = new JsonObject();
                    info.add("sid", s.get("sid"));
                    info.add("name", s.get("name"));
                    info.add("is_oline", s.get("is_oline"));
                    list.add(info);
                }
            }
            return Store.listTotal(list);
        }
        if (!sub.equals("sids") && !sub.equals("bind")) return null;
        JsonElement plain = store.decrypt(r.str("content"));
        JsonElement lId = Store.lookup(plain, "l_id");
        if (plain == null || lId == null || orderOfLid(lId.getAsString()) == null) return Store.fail(400, "请求内容无效");
        if (sub.equals("sids")) {
            JsonElement sids = Store.lookup(plain, "sids");
            if (sids != null && sids.isJsonArray()) {
                for (JsonElement sid : sids.getAsJsonArray()) store.screenOwner.remove(sid.getAsString(), lId.getAsString());
            }
            return Store.ok();
        }
        JsonElement code = Store.lookup(plain, "sid_enc");
        JsonObject screen = code == null ? null : Store.find(screens, "sid_enc", code.getAsString().trim());
        if (screen == null) return Store.fail(400, "无效的屏幕码");
        String sid = screen.get("sid").getAsString();
        String owner = store.screenOwner.get(sid);
        if (owner != null && !owner.equals(lId.getAsString())) return Store.fail(400, "该屏幕已被其他账号绑定");
        store.screenOwner.put(sid, lId.getAsString());
        JsonObject result = new JsonObject();
        result.add("l_id", lId);
        result.addProperty("sid", sid);
        return Store.ok(result);
    }

    private static JsonElement parse(String json) {
        try {
            return json == null ? null : JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean contains(JsonArray ids, String id) {
        for (JsonElement e : ids) if (e.getAsString().equals(id)) return true;
        return false;
    }

    // ---- order, activity status ----

    private String orderInfo(Store.Order o) {
        JsonObject info = o.seed.getAsJsonObject("info").deepCopy();
        info.add("open_scene_info", scene(o.openSceneId));
        int enabled = 0;
        for (JsonElement g : o.groups) if (g.getAsJsonObject().get("is_del").getAsInt() == 0) enabled++;
        info.addProperty("group_publish", enabled > 0 ? 1 : 0);
        return Store.ok(info);
    }

    private String status(StandInServer.Req r, Store.Order o, String sub) {
        int model = r.integer("model", 1);
        long now = System.currentTimeMillis();
        switch (sub) {
            case "model":
                return Store.ok(statusOf(o, model, null));
            case "done_model": {
                String mac = r.str("mac");
                if (o.running && !Objects.equals(o.runningMac, mac)) return Store.ok(statusOf(o, model, "该活动正在其他设备进行中"));
                if (blocked(o, model) != null) return Store.ok(statusOf(o, model, null));
                if (!o.running || o.runningModel != model) {
                    o.running = true;
                    o.runningMac = mac;
                    o.runningModel = model;
                    o.sid++;
                    o.start = now;
                    if (model == 1 && type(o) == 3) o.useCount++;
                    if (model == 2 && o.trialEnd == 0) o.trialEnd = now + o.seed.get("trial_minutes").getAsLong() * 60_000L;
                }
                return Store.ok(statusOf(o, model, null));
            }
            case "stop_model":
                if (o.running && o.runningModel == model) o.running = false;
                return Store.ok();
            case "exit_model":
                if (r.integer("sid", -1) != o.sid) return Store.fail(400, "场次不存在");
                o.running = false;
                o.runningMac = null;
                return Store.ok();
            default:
                return null;
        }
    }

    private static int type(Store.Order o) {
        return o.seed.getAsJsonObject("info").get("type").getAsInt();
    }

    /** Why this model cannot start now (trial used up, count-based order used up), or null. */
    private String blocked(Store.Order o, int model) {
        if (model == 2 && o.trialEnd > 0 && System.currentTimeMillis() > o.trialEnd) return "体验时间已用完";
        boolean runningOfficial = o.running && o.runningModel == 1;
        if (model == 1 && type(o) == 3 && !runningOfficial && o.useCount >= o.seed.get("activity_count").getAsInt()) return "活动次数已用完";
        return null;
    }

    private JsonObject statusOf(Store.Order o, int model, String refused) {
        JsonObject info = o.seed.getAsJsonObject("info");
        long trial = o.seed.get("trial_minutes").getAsLong() * 60_000L;
        String blocked = refused != null ? refused : blocked(o, model);
        JsonObject s = new JsonObject();
        s.addProperty("model", model);
        s.addProperty("start_time", o.running ? Store.now(o.start) : info.get("activity_time_start").getAsString());
        s.addProperty("end_time", model == 2 ? Store.now(o.trialEnd > 0 ? o.trialEnd : System.currentTimeMillis() + trial)
                : info.get("activity_time_end").getAsString());
        s.addProperty("activity_count", o.seed.get("activity_count").getAsInt());
        s.addProperty("activity_use_count", o.useCount);
        s.addProperty("progress", blocked != null ? 2 : o.running && o.runningModel == model ? 1 : 0);
        s.addProperty("msg", blocked != null ? blocked : o.running ? "活动进行中" : "活动未开始");
        s.addProperty("sid", o.sid);
        return s;
    }

    // ---- groups ----

    private String groups(StandInServer.Req r, Store.Order o) {
        JsonElement infos = r.params.get("infos");
        if (infos == null || !infos.isJsonArray()) return Store.listTotal(o.groups.deepCopy());
        JsonArray saved = new JsonArray();
        int orderId = o.seed.getAsJsonObject("info").get("order_id").getAsInt();
        for (JsonElement e : infos.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            String title = in.has("title") && !in.get("title").isJsonNull() ? in.get("title").getAsString().trim() : "";
            if (title.isEmpty()) return Store.fail(400, "分组名称不能为空");
            int id = in.has("order_people_group_id") ? in.get("order_people_group_id").getAsInt() : 0;
            JsonObject g = new JsonObject();
            g.addProperty("order_people_group_id", id > 0 ? id : ++o.nextGroupId);
            g.addProperty("father_id", orderId);
            g.addProperty("title", title);
            g.addProperty("is_del", in.has("is_del") ? in.get("is_del").getAsInt() : 0);
            saved.add(g);
        }
        o.groups = saved;
        return Store.ok();
    }

    // ---- programme links ----

    private JsonArray activities(Store.Order o) {
        JsonArray list = new JsonArray();
        for (JsonElement id : o.seed.getAsJsonArray("activity_ids")) list.add(activity(id.getAsString()));
        return list;
    }

    private JsonObject activity(String id) {
        JsonObject a = Store.find(store.data.getAsJsonArray("activities"), "activity_id", id);
        return a == null ? null : a.deepCopy();
    }

    private JsonObject link(String sw, String content, int number, JsonObject act) {
        JsonObject l = new JsonObject();
        l.addProperty("switch", sw);
        l.addProperty("content", content == null ? "" : content);
        l.addProperty("number", number);
        JsonObject fixed = Store.find(store.data.getAsJsonArray("fixed_links"), "switch", sw);
        l.addProperty("title", act != null ? act.get("name").getAsString() : fixed != null ? fixed.get("title").getAsString() : sw);
        if (act != null) l.add("info", act);
        return l;
    }

    private String links(StandInServer.Req r, Store.Order o, String p) {
        JsonArray out = new JsonArray();
        if (p.equals("/activity/links")) {
            for (JsonElement f : store.data.getAsJsonArray("fixed_links")) out.add(link(f.getAsJsonObject().get("switch").getAsString(), "", 0, null));
            for (JsonElement a : activities(o)) out.add(link("activity", "", 0, a.getAsJsonObject()));
            return Store.ok(out);
        }
        if (p.equals("/activity/link/list")) {
            for (JsonElement e : o.links) {
                JsonObject l = e.getAsJsonObject();
                JsonObject act = l.has("activity_id") ? activity(l.get("activity_id").getAsString()) : null;
                out.add(link(l.get("switch").getAsString(), l.get("content").getAsString(), l.get("number").getAsInt(), act));
            }
            return Store.ok(out);
        }
        if (r.body == null || !r.body.isJsonArray()) return Store.fail(400, "请求内容无效");
        for (JsonElement e : r.body.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            String sw = in.has("switch") ? in.get("switch").getAsString() : "";
            if (!LINK_SWITCHES.contains(sw)) return Store.fail(400, "未知的环节：" + sw);
            JsonObject l = new JsonObject();
            l.addProperty("switch", sw);
            l.addProperty("content", in.has("content") && !in.get("content").isJsonNull() ? in.get("content").getAsString() : "");
            l.addProperty("number", in.has("number") ? in.get("number").getAsInt() : 0);
            if (sw.equals("activity")) {
                JsonElement id = Store.lookup(in.get("info"), "activity_id");
                if (id == null || !contains(o.seed.getAsJsonArray("activity_ids"), id.getAsString())) return Store.fail(400, "环节不存在");
                l.add("activity_id", id);
            }
            out.add(l);
        }
        o.links = out;
        return Store.ok();
    }

    // ---- open scenes ----

    private JsonObject scene(int id) {
        JsonObject s = Store.find(store.data.getAsJsonArray("open_scenes"), "open_scene_id", String.valueOf(id));
        return s == null ? null : s.deepCopy();
    }

    private String scenes(StandInServer.Req r, Store.Order o, String p) {
        JsonArray all = store.data.getAsJsonArray("open_scenes");
        if (p.equals("/default/open_scene")) {
            JsonObject d = new JsonObject();
            d.addProperty("open_scene_id", o.openSceneId);
            d.add("open_scene_info", scene(o.openSceneId));
            d.addProperty("name", o.activityName);
            return Store.ok(d);
        }
        if (p.equals("/activity/open_scene")) {
            int id = r.integer("open_scene_id", -1);
            if (scene(id) == null) return Store.fail(400, "开场动画不存在");
            o.openSceneId = id;
            String name = r.str("name");
            if (name != null && !name.trim().isEmpty()) o.activityName = name.trim();
            return Store.ok();
        }
        int page = Math.max(1, r.integer("page", 1));
        int limit = r.integer("limit", 0);
        JsonArray list = new JsonArray();
        for (int i = limit > 0 ? (page - 1) * limit : 0; i < all.size() && (limit <= 0 || i < page * limit); i++) list.add(all.get(i).deepCopy());
        JsonObject d = new JsonObject();
        d.addProperty("total", all.size());
        d.add("list", list);
        return Store.ok(d);
    }
}
