/*
 * STAND-IN, not product code: the AMap web service (restapi.amap.com) paths the app reads raw,
 * /v3/ip (the city of the caller's IP) and /v3/weather/weatherInfo (live weather of an adcode),
 * answered in AMap's own JSON shape (status/info/infocode, all values strings) from the cities of
 * the data file.
 */
package com.gartaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AMap {
    private final Store store;

    AMap(Store store) {
        this.store = store;
    }

    String handle(StandInServer.Req r) {
        boolean ip = r.path.equals("/v3/ip");
        if (!ip && !r.path.equals("/v3/weather/weatherInfo")) return null;
        String key = r.str("key");
        if (key == null || key.trim().isEmpty()) return status("0", "INVALID_USER_KEY", "10001").toString();
        JsonArray cities = store.data.getAsJsonArray("cities");
        if (ip) {
            String addr = r.str("ip") != null ? r.str("ip") : r.remote;
            JsonObject city = Store.find(cities, "ip", addr);
            if (city == null) city = cities.get(0).getAsJsonObject();
            JsonObject o = status("1", "OK", "10000");
            for (String k : new String[]{"province", "city", "adcode", "rectangle"}) o.add(k, city.get(k));
            return o.toString();
        }
        JsonObject city = Store.find(cities, "adcode", r.str("city"));
        if (city == null) city = Store.find(cities, "city", r.str("city"));
        if (city == null) return status("0", "INVALID_PARAMS", "20000").toString();
        JsonObject live = new JsonObject();
        for (String k : new String[]{"province", "city", "adcode", "weather", "temperature", "winddirection", "windpower", "humidity"}) {
            live.add(k, city.get(k));
        }
        live.addProperty("reporttime", Store.now(System.currentTimeMillis() / 3_600_000L * 3_600_000L));
        JsonArray lives = new JsonArray();
        lives.add(live);
        JsonObject o = status("1", "OK", "10000");
        o.addProperty("count", "1");
        o.add("lives", lives);
        return o.toString();
    }

    private static JsonObject status(String status, String info, String infocode) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("info", info);
        o.addProperty("infocode", infocode);
        return o;
    }
}
