/*
 * STAND-IN, not product code. One loopback process that stands in for the three outside services
 * the app calls: the party_ipas backend (Backend), the game server with its HTTP paths and its
 * WebSocket /ws/robAnswer/{hallId}/{group}/{deviceId} (Games), and the AMap web service (AMap).
 * This file is the transport: a small HTTP/1.1 server on a ServerSocket with a hand-written
 * RFC 6455 text-frame WebSocket. State lives in memory (Store), seeded from standin.json.
 */
package com.gartaro.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class StandInServer {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    final Store store;
    final Backend backend;
    final Games games;
    final AMap amap;
    final ScheduledExecutorService timer;
    private final ServerSocket server;
    private final ExecutorService pool;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private volatile boolean running = true;

    private StandInServer(int port) throws IOException {
        store = new Store();
        timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "standin-timer"));
        backend = new Backend(store);
        games = new Games(store, timer);
        amap = new AMap(store);
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> daemon(r, "standin-conn"));
        Thread accept = daemon(this::acceptLoop, "standin-accept");
        accept.start();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : sockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        pool.shutdownNow();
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

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                sockets.add(s);
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!running) return;
            }
        }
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

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (running) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                String[] parts = line.split(" ");
                Req r = new Req();
                r.method = parts[0];
                r.remote = socket.getInetAddress().getHostAddress();
                String target = parts.length > 1 ? parts[1] : "/";
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int c = h.indexOf(':');
                    if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                }
                int q = target.indexOf('?');
                r.path = decode(q < 0 ? target : target.substring(0, q), false).trim();
                if (q >= 0) form(r.params, target.substring(q + 1));
                if ("websocket".equalsIgnoreCase(r.headers.get("upgrade"))) {
                    webSocket(socket, in, out, r);
                    return;
                }
                byte[] body = readBody(in, r.headers);
                String text = new String(body, StandardCharsets.UTF_8);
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
                respond(out, r);
                if ("close".equalsIgnoreCase(r.headers.get("connection"))) return;
            }
        } catch (IOException ignored) {
        } finally {
            sockets.remove(s);
        }
    }

    private void respond(OutputStream out, Req r) throws IOException {
        int status = 200;
        String contentType = "application/json;charset=utf-8";
        byte[] bytes;
        if (r.path.startsWith("/files/")) {
            boolean image = r.path.endsWith(".png") || r.path.endsWith(".jpg");
            status = image ? 200 : 404;
            contentType = image ? "image/png" : "text/plain";
            bytes = image ? PNG : new byte[0];
        } else {
            String json;
            synchronized (store) {
                if (r.path.startsWith("/party_ipas/")) json = backend.handle(r);
                else if (r.path.startsWith("/v3/")) json = amap.handle(r);
                else json = games.handle(r);
            }
            if (json == null) {
                status = 404;
                json = Store.fail(404, "接口不存在: " + r.path);
            }
            bytes = json.getBytes(StandardCharsets.UTF_8);
        }
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + contentType
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: keep-alive\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    // ---- WebSocket (RFC 6455, text frames) ----

    /** One WebSocket peer: the hall's master console (group 0) or a pad (group 1..4). */
    static final class Ws {
        final String hallId, deviceId;
        final int group;
        private final OutputStream out;
        private final Socket socket;
        volatile boolean closed;

        Ws(Socket socket, OutputStream out, String hallId, int group, String deviceId) {
            this.socket = socket;
            this.out = out;
            this.hallId = hallId;
            this.group = group;
            this.deviceId = deviceId;
        }

        synchronized void send(String text) {
            if (closed) return;
            try {
                frame(0x1, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                closed = true;
            }
        }

        /** Sends a close frame; the read loop then waits briefly for the peer's reply and ends. */
        synchronized void close(int code) {
            if (closed) return;
            closed = true;
            try {
                frame(0x8, new byte[]{(byte) (code >> 8), (byte) code});
                socket.setSoTimeout(2000);
            } catch (IOException ignored) {
            }
        }

        private void frame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | opcode);
            int n = payload.length;
            if (n < 126) {
                f.write(n);
            } else if (n < 65536) {
                f.write(126);
                f.write(n >> 8);
                f.write(n);
            } else {
                f.write(127);
                for (int i = 7; i >= 0; i--) f.write((int) ((long) n >> (8 * i)));
            }
            f.write(payload);
            out.write(f.toByteArray());
            out.flush();
        }
    }

    private void webSocket(Socket socket, InputStream in, OutputStream out, Req r) throws IOException {
        String[] p = r.path.split("/");
        // "", "ws", "robAnswer", hallId, group, deviceId
        if (p.length < 6 || !"ws".equals(p[1]) || !"robAnswer".equals(p[2])) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        int group;
        try {
            group = Integer.parseInt(p[4]);
        } catch (NumberFormatException e) {
            group = -1;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((r.headers.get("sec-websocket-key") + WS_GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Ws ws = new Ws(socket, out, p[3], group, p[5]);
        synchronized (store) {
            games.onOpen(ws);
        }
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        try {
            while (running) {
                int b0 = in.read(), b1 = in.read();
                if (b0 < 0 || b1 < 0) break;
                int opcode = b0 & 0x0f;
                long len = b1 & 0x7f;
                if (len == 126) len = (readByte(in) << 8) | readByte(in);
                else if (len == 127) for (int i = 0; i < 8; i++) len = (len << 8) | readByte(in);
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) readFully(in, mask);
                byte[] payload = new byte[(int) len];
                readFully(in, payload);
                if ((b1 & 0x80) != 0) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 0x8) {
                    int code = payload.length >= 2 ? ((payload[0] & 0xff) << 8) | (payload[1] & 0xff) : 1000;
                    ws.close(code);
                    break;
                } else if (opcode == 0x9) {
                    synchronized (ws) {
                        if (!ws.closed) ws.frame(0xA, payload);
                    }
                } else if (opcode == 0x1 || opcode == 0x0) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        String text = message.toString("UTF-8");
                        message.reset();
                        synchronized (store) {
                            games.onMessage(ws, text);
                        }
                    }
                }
            }
        } catch (SocketTimeoutException | EOFException ignored) {
        } finally {
            ws.closed = true;
            synchronized (store) {
                games.onClose(ws);
            }
        }
    }

    // ---- small I/O helpers ----

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) throw new EOFException();
        return b;
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        for (int off = 0; off < buf.length; ) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) throw new EOFException();
            off += n;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) return line.size() == 0 ? null : line.toString("UTF-8");
            if (b != '\r') line.write(b);
        }
        return line.toString("UTF-8");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                byte[] chunk = new byte[n];
                readFully(in, chunk);
                body.write(chunk);
            }
            readLine(in);
            return body.toByteArray();
        }
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0").trim())];
        readFully(in, body);
        return body;
    }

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
