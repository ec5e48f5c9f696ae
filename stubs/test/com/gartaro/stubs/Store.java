/*
 * STAND-IN, not product code. The in-memory state shared by the stand-in services (backend, game
 * server, AMap), seeded from stubs/data/standin.json, and their shared helpers: the envelope
 * {"code":200,"msg":..,"data":..}, and the decryption of RSA "content" bodies with the private key
 * stubs/data/rsa_private_key.pem (RSA/ECB/PKCS1Padding, 128-byte cipher blocks, base64).
 */
package com.gartaro.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

final class Store {
    static final Gson GSON = new Gson();

    final JsonObject data;
    /** token -> order number of the session it signs in. */
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** big-screen sid -> l_id it is bound to. */
    final Map<String, String> screenOwner = new LinkedHashMap<>();
    final JsonArray appInfos = new JsonArray();
    private PrivateKey privateKey;

    /** What the backend keeps per order: its seed, and what the pages saved. */
    static final class Order {
        JsonObject seed;
        JsonArray groups, links;
        int openSceneId, useCount, sid, runningModel, nextGroupId;
        String runningMac, activityName, customCli;
        boolean running;
        long start, end, trialEnd;
        JsonObject screen = new JsonObject();
    }

    Store() {
        data = JsonParser.parseString(read("standin.json")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            Order o = new Order();
            o.seed = e.getAsJsonObject();
            o.groups = o.seed.getAsJsonArray("groups").deepCopy();
            o.links = o.seed.getAsJsonArray("links").deepCopy();
            o.openSceneId = o.seed.get("open_scene_id").getAsInt();
            o.activityName = o.seed.get("activity_name").getAsString();
            o.useCount = o.seed.get("activity_use_count").getAsInt();
            for (JsonElement g : o.groups) o.nextGroupId = Math.max(o.nextGroupId, g.getAsJsonObject().get("order_people_group_id").getAsInt());
            orders.put(o.seed.get("order_number").getAsString(), o);
        }
    }

    /** The order a hall id names: "ORDER" or "ORDER_HALLID" with a hall of the data file; else null. */
    Order orderOfHall(String hallId) {
        if (hallId == null) return null;
        int u = hallId.indexOf('_');
        Order o = orders.get(u < 0 ? hallId : hallId.substring(0, u));
        if (o == null || u < 0) return o;
        return find(data.getAsJsonArray("halls"), "movie_hall_id", hallId.substring(u + 1)) != null ? o : null;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject questionSet(String companyId, String gameType) {
        JsonArray sets = data.getAsJsonArray("question_sets");
        JsonObject set = companyId == null ? null : find(sets, "question_id", companyId);
        if (set != null && (gameType == null || gameType.equals(set.get("gameType").getAsString()))) return set;
        return gameType == null ? null : find(sets, "gameType", gameType);
    }

    int scorePerAnswer() {
        return data.get("score_per_answer").getAsInt();
    }

    // ---- envelope ----

    static String ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.add("data", data == null ? new JsonObject() : data);
        return o.toString();
    }

    static String ok() {
        return ok((JsonElement) null);
    }

    static String ok(Number n) {
        return ok(GSON.toJsonTree(n));
    }

    static String listTotal(JsonArray list) {
        JsonObject d = new JsonObject();
        d.addProperty("total", list.size());
        d.add("list", list);
        return ok(d);
    }

    static String fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o.toString();
    }

    static JsonObject scoreMap(int[] s) {
        JsonObject m = new JsonObject();
        for (int g = 1; g <= 4; g++) m.addProperty(String.valueOf(g), s[g]);
        return m;
    }

    static String now(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    // ---- RSA "content" ----

    /** Decrypts an RSA "content" value and parses the plaintext JSON; null when it cannot. */
    JsonElement decrypt(String content) {
        if (content == null) return null;
        try {
            if (privateKey == null) privateKey = loadKey();
            byte[] cipher = Base64.getDecoder().decode(content.replaceAll("\\s", "").replace('-', '+').replace('_', '/'));
            int block = (((RSAKey) privateKey).getModulus().bitLength() + 7) / 8;
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int off = 0; off < cipher.length; off += block) {
                rsa.init(Cipher.DECRYPT_MODE, privateKey);
                plain.write(rsa.doFinal(cipher, off, Math.min(block, cipher.length - off)));
            }
            return JsonParser.parseString(plain.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Depth-first search for the first object that has the key (bodies may come wrapped). */
    static JsonElement lookup(JsonElement e, String key) {
        if (e == null) return null;
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key)) return o.get(key);
            for (Map.Entry<String, JsonElement> c : o.entrySet()) {
                JsonElement found = lookup(c.getValue(), key);
                if (found != null) return found;
            }
        } else if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                JsonElement found = lookup(c, key);
                if (found != null) return found;
            }
        }
        return null;
    }

    private PrivateKey loadKey() throws Exception {
        String pem = read("rsa_private_key.pem");
        boolean pkcs1 = pem.contains("BEGIN RSA PRIVATE KEY");
        byte[] der = Base64.getDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", ""));
        if (pkcs1) der = pkcs1ToPkcs8(der);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    /** Wraps a PKCS#1 RSAPrivateKey in the PKCS#8 PrivateKeyInfo the JDK reads. */
    private static byte[] pkcs1ToPkcs8(byte[] pkcs1) throws IOException {
        byte[] algorithm = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00};
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[]{0x02, 0x01, 0x00});
        body.write(algorithm);
        body.write(0x04);
        body.write(derLength(pkcs1.length));
        body.write(pkcs1);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(0x30);
        all.write(derLength(body.size()));
        all.write(body.toByteArray());
        return all.toByteArray();
    }

    private static byte[] derLength(int n) {
        if (n < 128) return new byte[]{(byte) n};
        if (n < 256) return new byte[]{(byte) 0x81, (byte) n};
        return new byte[]{(byte) 0x82, (byte) (n >> 8), (byte) n};
    }

    /** A data file: from the classpath (stubs/data is a test resource root), else from stubs/data on disk. */
    static String read(String name) {
        try {
            ClassLoader[] loaders = {Store.class.getClassLoader(), Thread.currentThread().getContextClassLoader()};
            for (ClassLoader l : loaders) {
                if (l == null) continue;
                try (InputStream in = l.getResourceAsStream(name)) {
                    if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            String dir = System.getProperty("standin.dir", "stubs/data");
            Path p = Paths.get(dir, name);
            return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file missing: " + name, e);
        }
    }
}
