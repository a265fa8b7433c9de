// Stand-in for the app's own backend servers (api, media, game-api, live-comment, referral, user-profile, recommend, Qnet), which can't be had here.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP server on 127.0.0.1 that answers every host of the app from one root: the request path
 * (with the hosts' own path prefixes, e.g. backend/user-profile/ and api/v1/) picks the handler.
 * Each reply is computed from the request and the in-memory {@link Store}, loaded from stubs/data.
 */
public final class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A handler answers a JSON tree, a {@link Reply}, or throws {@link Fail}. */
    interface Handler { Object handle(Req r) throws Exception; }

    /** An HTTP error with the JSON error body that every error parser of the app reads. */
    static final class Fail extends RuntimeException {
        final int status, code;
        JsonObject body; // replaces the plain error body where the app reads more from it
        Fail(int status, int code, String message) { super(message); this.status = status; this.code = code; }
        Fail(int status, String message) { this(status, status, message); }
    }

    /** A reply with an explicit status or a plain-text body. */
    static final class Reply {
        final int status; final String body; final String type; byte[] data; // data: a binary body (media)
        Reply(int status, String body, String type) { this.status = status; this.body = body; this.type = type; }
        Reply(int status, String body, String type, byte[] data) { this(status, body, type); this.data = data; }
        static Reply text(String s) { return new Reply(200, s, "text/plain; charset=utf-8"); }
    }

    /** One parsed request. Form fields and JSON body fields are both read through {@link #f}. */
    static final class Req {
        final String method, path; final Map<String, String> query, form; final JsonElement json;
        final Map<String, String> headers; final List<String> params = new ArrayList<>();
        final Store.Session session;
        Req(String method, String path, Map<String, String> query, Map<String, String> form, JsonElement json,
            Map<String, String> headers, Store.Session session) {
            this.method = method; this.path = path; this.query = query; this.form = form; this.json = json;
            this.headers = headers; this.session = session;
        }
        String p(int i) { return params.get(i); }
        String q(String k) { return query.get(k); }
        int qi(String k, int def) { try { return Integer.parseInt(query.get(k)); } catch (Exception e) { return def; } }
        String f(String k) {
            if (form.containsKey(k)) return form.get(k);
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(k) && !json.getAsJsonObject().get(k).isJsonNull()) {
                JsonElement e = json.getAsJsonObject().get(k);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }
        String f(String k, String def) { String v = f(k); return v == null ? def : v; }
        String header(String k) { return headers.get(k.toLowerCase()); }
        JsonObject body() { return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(); }
        /** The signed-in account, or 401 (the app's interceptor then refreshes the token). */
        Store.User user() {
            if (session == null || session.user == null) throw new Fail(401, "login required");
            return session.user;
        }
    }

    private record Route(String method, Pattern pattern, Handler handler) {}

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    final Store store;
    /** The live quiz's socket server, started with this one on the same data. */
    private QuizServer quiz;
    private final List<Route> routes = new ArrayList<>();
    /** Per-path faults a caller sets: each entry answers one request to that path with its HTTP status. */
    private final Map<String, java.util.Deque<Fail>> faults = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Set<String> truncated = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final java.util.Map<String, Long> delays = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Set<String> emptied = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private BackendServer(int port) throws IOException {
        this(port, null);
    }

    /** With an SSLContext the same routes are served over HTTPS (for clients that accept only https). */
    private BackendServer(int port, javax.net.ssl.SSLContext ssl) throws IOException {
        store = Store.load();
        StartRoutes.register(this);
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        LiveRoutes.register(this);
        ExtraRoutes.register(this);
        AdNetworkRoutes.register(this);
        MediaRoutes.register(this);
        if (ssl == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } else {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        }
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        server.start();
        store.media = baseUrl() + "media/";
        quiz = QuizServer.start(store);
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** The same backend over HTTPS; sslContext holds the server's key (a test makes one and trusts it). */
    public static BackendServer startHttps(int port, javax.net.ssl.SSLContext sslContext) {
        try {
            return new BackendServer(port, sslContext);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public String baseUrl() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The quiz socket's URL (the app's AppConfig setting GAME_SOCKET_URL). */
    public String quizUrl() {
        return quiz.url();
    }

    public void stop() {
        quiz.close();
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        System.out.flush();
        try {
            Thread.currentThread().join(); // serve until killed
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    /**
     * The next request to [path] (as the app sends it, without the leading '/', e.g.
     * "backend/cm/v5/menu") answers [status] with the plain error body instead of its handler's reply,
     * as the real servers do when a session expires (403), the device is logged out elsewhere (406),
     * the account is gone (409) or the service is down (511). Each call adds one such answer.
     */
    public void failNext(String path, int status) {
        failNext(path, status, "fault set for /" + path.replaceAll("^/+|/+$", ""));
    }

    /** As {@link #failNext(String, int)}, with [message] as the error body's message. */
    public void failNext(String path, int status, String message) {
        faults.computeIfAbsent(path.replaceAll("^/+|/+$", ""), k -> new java.util.concurrent.ConcurrentLinkedDeque<>())
                .add(new Fail(status, message));
    }

    /** As {@link #failNext(String, int, String)}, with the app's own error code in the body (also as "error", which the live chat reads). */
    public void failNext(String path, int status, int code, String message) {
        Fail fail = new Fail(status, code, message);
        fail.body = error(code, message);
        fail.body.addProperty("error", code);
        faults.computeIfAbsent(path.replaceAll("^/+|/+$", ""), k -> new java.util.concurrent.ConcurrentLinkedDeque<>()).add(fail);
    }

    /** Marks a catalogue title as coming soon: its details answer is_coming_soon 1 from then on. */
    public void comingSoon(String titleId) {
        store.title(titleId).addProperty("coming_soon", true);
    }

    /** Marks a catalogue title's rentals as ending soon: the rented list asked for those close to expiry holds it. */
    public void rentalEndsSoon(String titleId) {
        store.title(titleId).addProperty("rental_ends_soon", true);
    }

    /** A free title's streams from now on: media/preview's generated WAV of [seconds] s, so that playback here reaches its end; 0 gives its links back. */
    public void shortStreams(String titleId, int seconds) {
        if (seconds > 0) store.title(titleId).addProperty("stream_seconds", seconds);
        else store.title(titleId).remove("stream_seconds");
    }

    /** Play sessions from now on lapse when not refreshed for [seconds] (their expiry_at; 120 s at start). */
    public void playSessionsLapseAfter(int seconds) {
        store.playExpiry = seconds * 10;
    }

    /** Moves a live event's start to the given minutes after the data's start hour. */
    public void eventStartsAt(String eventId, int startMin) {
        store.event(eventId).addProperty("start_min", startMin);
    }

    /** Whether accounts registered from now on are asked for the guest flow (their genre pick); they are at start. */
    public void guestFlowForNewAccounts(boolean asked) {
        store.guestFlowForNewAccounts = asked;
    }

    /**
     * The next reply to [path] is cut off halfway, as a dropped connection leaves it: the app reads
     * malformed JSON.
     */
    public void truncateNext(String path) {
        truncated.add(path.replaceAll("^/+|/+$", ""));
    }

    /** The next reply to [path] comes [millis] late, as over a slow network. */
    public void delayNext(String path, long millis) {
        delays.put(path.replaceAll("^/+|/+$", ""), millis);
    }

    /** The next reply to [path] lists no items (or results), as a ribbon emptied on the server since the app listed it. */
    public void emptyNext(String path) {
        emptied.add(path.replaceAll("^/+|/+$", ""));
    }

    /** Drops the faults that no request has taken yet. */
    public void clearFaults() {
        faults.clear();
        truncated.clear();
        delays.clear();
        emptied.clear();
    }

    /** A market whose bottom menu holds the shop: pages.json's shop_menu takes the last of its five slots. */
    public void menuWithShop() {
        menuWithShop("shop-home");
    }

    /** The same, its shop item opening extras.json's shop page {@code page}. */
    public void menuWithShop(String page) {
        JsonObject menu = store.pages.getAsJsonObject("shop_menu").deepCopy();
        menu.addProperty("id", page);
        store.pages.getAsJsonArray("menus").set(4, menu);
    }

    /** Registers a route; {name} in the pattern matches one path segment. */
    void on(String method, String pattern, Handler h) {
        String regex = pattern.replaceAll("\\{[^/]+}", "([^/]+)");
        routes.add(new Route(method, Pattern.compile(regex), h));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200; String body; String type = "application/json; charset=utf-8"; byte[] data = null;
        String method = ex.getRequestMethod();
        String path = "";
        try {
            path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            path = path.replaceAll("^/+", "").trim().replaceAll("/+$", "");
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            headers.put("x-stub-remote", ex.getRemoteAddress().getAddress().getHostAddress());
            byte[] rawBytes = ex.getRequestBody().readAllBytes();
            // A gzip body (the ad SDK's JSON batches, sent without a content type) is read unzipped.
            boolean gzipped = "gzip".equalsIgnoreCase(headers.getOrDefault("content-encoding", ""));
            if (gzipped) {
                rawBytes = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(rawBytes)).readAllBytes();
            }
            String raw = new String(rawBytes, StandardCharsets.UTF_8);
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> form = new LinkedHashMap<>();
            JsonElement json = null;
            String ct = headers.getOrDefault("content-type", "");
            if (ct.contains("x-www-form-urlencoded") && !gzipped) form = parseForm(raw);
            else if (!raw.isBlank()) {
                try {
                    json = JsonParser.parseString(raw);
                    // A String body sent as JSON text arrives quoted; read the JSON inside it.
                    if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) json = JsonParser.parseString(json.getAsString());
                } catch (Exception ignored) { json = null; }
            }
            java.util.Deque<Fail> fault = faults.get(path);
            Fail faultSet = fault == null ? null : fault.poll();
            if (faultSet != null) throw faultSet;
            Long delay = delays.remove(path);
            if (delay != null) Thread.sleep(delay);
            Route route = null; Matcher m = null;
            for (Route r : routes) {
                if (!r.method.equals(method)) continue;
                m = r.pattern.matcher(path);
                if (m.matches()) { route = r; break; }
            }
            if (route == null) {
                System.out.println("[stub] 404 no handler: " + method + " /" + path);
                throw new Fail(404, "no such endpoint: " + method + " /" + path);
            }
            Object out;
            synchronized (store) {
                Store.Session session = store.authorize(path, headers.getOrDefault("authorization", ""),
                        headers.getOrDefault("profile-token", ""));
                Req req = new Req(method, path, query, form, json, headers, session);
                for (int i = 1; i <= m.groupCount(); i++) req.params.add(m.group(i));
                out = route.handler.handle(req);
            }
            if (out instanceof Reply r) { status = r.status; body = r.body; type = r.type; data = r.data; }
            else body = GSON.toJson(out == null ? new JsonObject() : out);
            if (emptied.remove(path) && out instanceof JsonObject o && (o.has("items") || o.has("results"))) {
                o.add(o.has("items") ? "items" : "results", new com.google.gson.JsonArray());
                body = GSON.toJson(o);
            }
            if (truncated.remove(path)) body = body.substring(0, body.length() / 2);
        } catch (Fail f) {
            status = f.status; body = GSON.toJson(f.body != null ? f.body : error(f.code, f.getMessage()));
        } catch (NullPointerException | IllegalStateException | ClassCastException | NumberFormatException
                 | UnsupportedOperationException e) {
            // A missing or mistyped field of the request.
            status = 400; body = GSON.toJson(error(400, "bad request: " + e));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500; body = GSON.toJson(error(500, String.valueOf(e)));
        }
        System.out.println("[stub] " + method + " /" + path + " -> " + status);
        byte[] bytes = data != null ? data : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** Carries the keys of BaseResp (code, message), DefaultResponse/ErrorParser (error_code, error_message) and voting (msg). */
    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        o.addProperty("error_code", code);
        o.addProperty("error_message", message);
        o.addProperty("error", code);
        return o;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            out.put(k, v);
        }
        return out;
    }
}
