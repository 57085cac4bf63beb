/*
 * Stand-in for the app's backend (the real server can't be had). An HTTP server on the JDK's
 * com.sun.net.httpserver answers the requests the app's own API classes send (GET with a query,
 * POST with a form body, under /api/...), each reply computed from the in-memory Store; the live
 * room's socket is RoomServer. Tests start one in-process: start(httpPort, roomPort), reset(),
 * store(), stop(). Run alone: java com.lorrovio.standin.StandInServer [httpPort] [roomPort] [seed].
 */
package com.lorrovio.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    // reply codes the app knows
    public static final int OK = 1;
    public static final int NO_USER = 30301;
    public static final int BAD_PASSWORD = 30302;
    public static final int NAME_TAKEN = 30303;
    public static final int BAD_CODE = 30304;
    public static final int BAD_PARAM = 30400;
    public static final int FORBIDDEN = 30403;
    public static final int NOT_FOUND = 30404;
    public static final int TOKEN_EXPIRED = 30405;
    public static final int DONE_ALREADY = 30410;
    public static final int COIN_NOT_ENOUGH = 30412;
    public static final int NOT_LIVE = 30415;

    /** Answers one request; returns the reply (a map turned into JSON, or byte[] sent as is). */
    public interface Handler {
        Object handle(Call call);
    }

    /** A refused request: becomes {"code":code,"msg":msg}. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** JSON object under construction. */
    public static class J extends LinkedHashMap<String, Object> {
        public J with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    private static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Object lock = new Object();
    private final String seedPath;
    private volatile Store store;
    private HttpServer http;
    private ExecutorService pool;
    private final RoomServer rooms = new RoomServer(this);
    /** This server's address as the last request reached it; the room socket's notices use it too. */
    private volatile String base = "";

    public StandInServer() {
        this("stubs/server/seed.json");
    }

    public StandInServer(String seedPath) {
        this.seedPath = seedPath;
        this.store = Store.load(seedPath);
        AccountApi.register(this);
        RoomApi.register(this);
        MallApi.register(this);
        VideoApi.register(this);
    }

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int roomPort = args.length > 1 ? Integer.parseInt(args[1]) : 18081;
        StandInServer server = new StandInServer(args.length > 2 ? args[2] : "stubs/server/seed.json");
        server.start(httpPort, roomPort);
        System.out.println("stand-in server: http on " + httpPort + " (/api/...), room socket on " + roomPort);
    }

    public void start(int httpPort, int roomPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", exchange -> {
            try {
                serve(exchange);
            } finally {
                exchange.close();
            }
        });
        http.start();
        rooms.start(roomPort);
    }

    public void stop() {
        rooms.stop();
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    /** Back to the seed: a fresh store, every room socket dropped. */
    public void reset() {
        synchronized (lock) {
            store = Store.load(seedPath);
        }
        rooms.disconnectAll();
    }

    public Store store() {
        return store;
    }

    String base() {
        return base;
    }

    public RoomServer rooms() {
        return rooms;
    }

    /** Runs work on the store under the lock every request holds. */
    public <T> T locked(java.util.function.Function<Store, T> work) {
        synchronized (lock) {
            return work.apply(store);
        }
    }

    /** A GET under the API root (api_url = base_url + "/api"). */
    public void get(String path, Handler handler) {
        routes.put("GET api/" + path, handler);
    }

    /** A form POST under the API root. */
    public void post(String path, Handler handler) {
        routes.put("POST api/" + path, handler);
    }

    /** Any method on a path under the server root (base_url), e.g. "PUT voice". */
    public void root(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public static J ok() {
        return new J().with("code", OK).with("msg", "ok");
    }

    public static J ok(String msg) {
        return new J().with("code", OK).with("msg", msg);
    }

    /** One page of a list as BaseListResult: data, page, size, count, all_page. */
    public static J page(List<?> all, Call call, int defaultSize) {
        int size = call.num("size", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        int page = Math.max(1, call.num("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return ok().with("data", new ArrayList<Object>(all.subList(from, to)))
                .with("page", page).with("size", size).with("count", all.size())
                .with("all_page", (all.size() + size - 1) / size);
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        List<String> segments = new ArrayList<String>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) {
                segments.add(decode(s));
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + ex.getLocalAddress().getPort());
        this.base = base;

        Handler handler = null;
        List<String> rest = new ArrayList<String>();
        boolean otherMethod = false;
        for (int n = segments.size(); n > 0 && handler == null; n--) {
            String path = String.join("/", segments.subList(0, n));
            handler = routes.get(method + " " + path);
            if (handler == null) {
                otherMethod |= routes.containsKey("GET " + path) || routes.containsKey("POST " + path);
            } else {
                rest = segments.subList(n, segments.size());
            }
        }
        if (handler == null) {
            send(ex, otherMethod ? 405 : 404, "text/plain", (method + " " + rawPath + " not served").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Call call = new Call(method, rest, params, body, base);
        Object reply;
        try {
            synchronized (lock) {
                call.store = store;
                reply = handler.handle(call);
            }
        } catch (Fail f) {
            reply = new J().with("code", f.code).with("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (Runnable r : call.after) {
            r.run();
        }
        if (reply instanceof byte[]) {
            byte[] bytes = (byte[]) reply;
            boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            boolean html = bytes.length > 0 && bytes[0] == '<';
            send(ex, 200, png ? "image/png" : html ? "text/html; charset=utf-8" : "application/octet-stream", bytes);
        } else {
            String text = JSON.toJson(reply).replace("{base}", base);
            send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            } else if (!pair.isEmpty()) {
                map.put(decode(pair), "");
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** One request: path segments after the matched route, the params, and helpers to read them. */
    public static class Call {
        public final String method;
        public final List<String> rest;
        public final Map<String, String> params;
        public final byte[] body;
        /** This server's address as the client reached it, e.g. http://localhost:18080. */
        public final String base;
        Store store;
        final List<Runnable> after = new ArrayList<Runnable>();

        Call(String method, List<String> rest, Map<String, String> params, byte[] body, String base) {
            this.method = method;
            this.rest = rest;
            this.params = params;
            this.body = body;
            this.base = base;
        }

        public Store store() {
            return store;
        }

        public String str(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        public String need(String key) {
            String v = str(key);
            if (v == null) {
                throw new Fail(BAD_PARAM, "缺少参数 " + key);
            }
            return v;
        }

        public long lng(String key) {
            return number(key, need(key));
        }

        public long lng(String key, long def) {
            String v = str(key);
            return v == null ? def : number(key, v);
        }

        public int num(String key, int def) {
            return (int) lng(key, def);
        }

        public String seg(int i) {
            if (i >= rest.size()) {
                throw new Fail(BAD_PARAM, "路径不完整");
            }
            return rest.get(i);
        }

        public long segLong(int i) {
            return number("path", seg(i));
        }

        private static long number(String key, String v) {
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(BAD_PARAM, "参数错误 " + key);
            }
        }

        /** The user of the access_token param; refused with 30405 when missing or unknown. */
        public Store.User user() {
            Store.User u = store.userByToken(str("access_token"));
            if (u == null) {
                throw new Fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
            }
            return u;
        }

        public Store.User userOrNull() {
            return store.userByToken(str("access_token"));
        }

        /** access_token when sent, else the user_id param. */
        public Store.User tokenOrIdUser() {
            if (str("access_token") != null) {
                return user();
            }
            return existingUser(lng("user_id"));
        }

        public Store.User existingUser(long id) {
            Store.User u = store.user(id);
            if (u == null) {
                throw new Fail(NOT_FOUND, "用户不存在");
            }
            return u;
        }

        public Store.Room existingRoom(long id) {
            Store.Room r = store.room(id);
            if (r == null) {
                throw new Fail(NOT_FOUND, "房间不存在");
            }
            return r;
        }

        public void pay(Store.User u, long coins) {
            if (!store.pay(u, coins)) {
                throw new Fail(COIN_NOT_ENOUGH, "金币不足，请充值");
            }
        }

        /** Runs after the reply is computed and the store lock released (room socket notices). */
        public void later(Runnable r) {
            after.add(r);
        }
    }

}
