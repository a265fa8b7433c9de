// Stand-in for the live quiz's socket server (the app's own game-socket host, which can't be had here): a SocketCluster
// server on 127.0.0.1 over the served Java-WebSocket that, once a client subscribes to QUIZ_<content id>, pushes that
// content's questions from stubs/data/extras.json; the answers come in over HTTP (POST quiz/option, ExtraRoutes).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static stubs.backend.Store.obj;
import static stubs.backend.Store.s;
import static stubs.backend.Store.strings;

/**
 * Speaks the SocketCluster JSON protocol that the client stand-in (io.github.sac.Socket) speaks: #handshake and
 * #subscribe are acknowledged by their cid, and each question of the subscribed content goes out as #publish
 * messages on its channel: "countdown_question", then after countdown_sec "display_question", then after its
 * answer time "display_true_options".
 */
final class QuizServer extends WebSocketServer {
    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "quiz-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<WebSocket, List<ScheduledFuture<?>>> pushes = new ConcurrentHashMap<>();

    private QuizServer(Store store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
    }

    static QuizServer start(Store store) {
        QuizServer server = new QuizServer(store);
        server.setReuseAddr(true);
        server.start();
        try {
            if (!server.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("quiz server did not start");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    String url() {
        return "ws://127.0.0.1:" + getPort() + "/socketcluster/";
    }

    void close() {
        timer.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override public void onStart() { started.countDown(); }

    @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {}

    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { cancel(conn); }

    @Override public void onError(WebSocket conn, Exception ex) { if (conn != null) cancel(conn); }

    @Override
    public void onMessage(WebSocket conn, String text) {
        if ("#2".equals(text)) return; // the client's pong
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String event = s(message, "event");
        JsonElement data = message.get("data");
        JsonObject ack = message.has("cid") ? obj("rid", message.get("cid").getAsInt()) : null;
        switch (event) {
            case "#handshake" -> {
                JsonObject in = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                boolean token = in.has("authToken") && !in.get("authToken").isJsonNull();
                if (ack != null) ack.add("data", obj("id", Store.token("sc_"), "isAuthenticated", token, "pingTimeout", 20000));
            }
            case "#subscribe" -> {
                String channel = s(data.getAsJsonObject(), "channel");
                if (channel.startsWith("QUIZ_")) play(conn, channel, channel.substring(5));
            }
            // An #unsubscribe cancels every push scheduled for the connection, whatever channel it
            // names, whereas a SocketCluster server drops only the named channel and keeps the
            // socket's other subscriptions.
            case "#unsubscribe" -> cancel(conn);
            // Any other event gets an error in its acknowledgement, whereas a SocketCluster server
            // hands custom events to its listeners rather than refusing them.
            default -> { if (ack != null) ack.addProperty("error", "unknown event " + event); }
        }
        if (ack != null) conn.send(ack.toString());
    }

    /** Schedules the pushes of the content's questions, one after the other. */
    private void play(WebSocket conn, String channel, String contentId) {
        // A new subscribe cancels the connection's earlier pushes, so only the latest QUIZ_
        // channel is fed, unlike a SocketCluster server, where one socket can stay subscribed to
        // many channels at once.
        cancel(conn);
        JsonObject quiz = store.extras.getAsJsonObject("quiz");
        List<Map.Entry<String, JsonElement>> questions = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : quiz.getAsJsonObject("questions").entrySet())
            if (contentId.equals(s(e.getValue().getAsJsonObject(), "content_id"))) questions.add(e);
        List<ScheduledFuture<?>> scheduled = new ArrayList<>();
        long at = 0;
        for (int i = 0; i < questions.size(); i++) {
            String id = questions.get(i).getKey();
            JsonObject q = questions.get(i).getValue().getAsJsonObject();
            long countdown = q.get("countdown_sec").getAsLong() * 1000, time = q.get("time").getAsLong() * 1000;
            List<String> ids = strings(q.get("options")), contents = strings(q.get("option_contents"));
            JsonArray options = new JsonArray();
            for (int o = 0; o < ids.size(); o++) options.add(obj("id", ids.get(o), "content", contents.get(o)));
            int current = i + 1, total = questions.size();
            long start = at;
            scheduled.add(timer.schedule(() -> publish(conn, channel, "countdown_question", obj("current", current, "total", total,
                    "end_time", System.currentTimeMillis() / 1000 + countdown / 1000)), start, TimeUnit.MILLISECONDS));
            scheduled.add(timer.schedule(() -> publish(conn, channel, "display_question", obj("question_id", id, "content", s(q, "content"),
                    "current", String.valueOf(current), "total", String.valueOf(total), "time", String.valueOf(time / 1000),
                    "options", options)), start + countdown, TimeUnit.MILLISECONDS));
            JsonArray answers = new JsonArray();
            answers.add(s(q, "correct_option"));
            scheduled.add(timer.schedule(() -> publish(conn, channel, "display_true_options", obj("id", id,
                    "true_option_id", s(q, "correct_option"), "answers", answers, "options", options)), start + countdown + time, TimeUnit.MILLISECONDS));
            at = start + countdown + time + 500;
        }
        pushes.put(conn, scheduled);
    }

    private void cancel(WebSocket conn) {
        List<ScheduledFuture<?>> scheduled = pushes.remove(conn);
        if (scheduled != null) for (ScheduledFuture<?> f : scheduled) f.cancel(false);
    }

    private static void publish(WebSocket conn, String channel, String type, JsonObject data) {
        if (conn.isOpen()) conn.send(obj("event", "#publish", "data", obj("channel", channel, "data", obj("type", type, "data", data))).toString());
    }
}
