/*
 * STAND-IN, not product code. One loopback process that stands in for the three outside services
 * the app calls: the party_ipas backend (Backend), the game server with its HTTP paths and its
 * WebSocket /ws/robAnswer/{hallId}/{group}/{deviceId} (Games), and the AMap web service (AMap).
 * This file hands them the requests and WebSocket peers; the transport (HTTP/1.1 and the WebSocket
 * upgrade on one port) is okhttp's MockWebServer. State lives in memory (Store), seeded from standin.json.
 */
package com.gartaro.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandInServer {
    /** The one address it listens on, so every caller is a loopback one. */
    private static final String LOOPBACK = "127.0.0.1";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /** MockWebServer logs each request and connection at INFO; the stand-in lowers it to WARNING. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    final Store store;
    final Backend backend;
    final Games games;
    final AMap amap;
    final ScheduledExecutorService timer;
    private final MockWebServer server = new MockWebServer();

    private StandInServer(int port) throws IOException {
        store = new Store();
        timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "standin-timer"));
        backend = new Backend(store);
        games = new Games(store, timer);
        amap = new AMap(store);
        SERVER_LOG.setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                return respond(request(recorded));
            }
        });
        server.start(InetAddress.getByName(LOOPBACK), port);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int getPort() {
        return server.getPort();
    }

    public String getBaseUrl() {
        return "http://" + LOOPBACK + ":" + getPort();
    }

    public void stop() {
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
        timer.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 34567);
        System.out.println("Stand-in (backend, game server, AMap) on " + s.getBaseUrl());
        Thread.currentThread().join();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** One request as the handlers see it: the query, a form or a JSON object body merged in params. */
    static final class Req {
        String method, path, remote;
        final Map<String, String> headers = new HashMap<>();
        final JsonObject params = new JsonObject();
        JsonElement body;

        String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int integer(String key, int def) {
            String s = str(key);
            try {
                return s == null || s.trim().isEmpty() ? def : (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static Req request(RecordedRequest recorded) {
        Req r = new Req();
        r.method = recorded.getMethod();
        r.remote = LOOPBACK;
        Headers headers = recorded.getHeaders();
        for (int i = 0; i < headers.size(); i++) r.headers.put(headers.name(i).toLowerCase(), headers.value(i));
        String target = recorded.getPath();
        int q = target.indexOf('?');
        r.path = decode(q < 0 ? target : target.substring(0, q), false).trim();
        if (q >= 0) form(r.params, target.substring(q + 1));
        String text = recorded.getBody().readUtf8();
        String type = r.headers.getOrDefault("content-type", "");
        if (type.contains("x-www-form-urlencoded")) {
            form(r.params, text);
        } else if (!text.trim().isEmpty()) {
            try {
                r.body = JsonParser.parseString(text);
                if (r.body.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject().entrySet()) r.params.add(e.getKey(), e.getValue());
                }
            } catch (RuntimeException notJson) {
                form(r.params, text);
            }
        }
        return r;
    }

    private MockResponse respond(Req r) {
        if ("websocket".equalsIgnoreCase(r.headers.get("upgrade"))) return webSocket(r);
        if (r.path.startsWith("/files/")) {
            boolean image = r.path.endsWith(".png") || r.path.endsWith(".jpg");
            return image ? answer(200, "image/png", new Buffer().write(PNG)) : answer(404, "text/plain", new Buffer());
        }
        String json;
        synchronized (store) {
            if (r.path.startsWith("/party_ipas/")) json = backend.handle(r);
            else if (r.path.startsWith("/v3/")) json = amap.handle(r);
            else json = games.handle(r);
        }
        int status = 200;
        if (json == null) {
            status = 404;
            json = Store.fail(404, "接口不存在: " + r.path);
        }
        return answer(status, "application/json;charset=utf-8", new Buffer().writeUtf8(json));
    }

    private static MockResponse answer(int status, String contentType, Buffer body) {
        return new MockResponse().setStatus("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found"))
                .setHeader("Content-Type", contentType).setBody(body);
    }

    // ---- WebSocket ----

    /** One WebSocket peer: the hall's master console (group 0) or a pad (group 1..4). */
    static final class Ws {
        final String hallId, deviceId;
        final int group;
        private final WebSocket socket;
        volatile boolean closed;

        Ws(WebSocket socket, String hallId, int group, String deviceId) {
            this.socket = socket;
            this.hallId = hallId;
            this.group = group;
            this.deviceId = deviceId;
        }

        void send(String text) {
            if (closed) return;
            if (!socket.send(text)) closed = true;
        }

        /** Sends a close frame; okhttp then waits for the peer's reply and ends the connection. */
        void close(int code) {
            if (closed) return;
            closed = true;
            socket.close(code, null);
        }
    }

    private MockResponse webSocket(Req r) {
        String[] p = r.path.split("/");
        // "", "ws", "robAnswer", hallId, group, deviceId
        if (p.length < 6 || !"ws".equals(p[1]) || !"robAnswer".equals(p[2])) {
            return new MockResponse().setStatus("HTTP/1.1 404 Not Found");
        }
        int parsed;
        try {
            parsed = Integer.parseInt(p[4]);
        } catch (NumberFormatException e) {
            parsed = -1;
        }
        int group = parsed;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private Ws ws;
            private boolean gone;

            @Override
            public void onOpen(WebSocket socket, Response response) {
                ws = new Ws(socket, p[3], group, p[5]);
                synchronized (store) {
                    games.onOpen(ws);
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                synchronized (store) {
                    games.onMessage(ws, text);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // The peer's close is answered, or its close waits and the server's shutdown gives up;
                // a close without a code reads as 1005, which may not be sent back.
                socket.close(code == 1005 ? 1000 : code, null);
                gone();
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                gone();
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                gone();
            }

            private void gone() {
                synchronized (store) {
                    if (gone || ws == null) return; // a failed upgrade never opened a peer
                    gone = true;
                    ws.closed = true;
                    games.onClose(ws);
                }
            }
        });
    }

    // ---- query and form decoding ----

    private static void form(JsonObject into, String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            into.addProperty(decode(e < 0 ? pair : pair.substring(0, e), true), e < 0 ? "" : decode(pair.substring(e + 1), true));
        }
    }

    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
