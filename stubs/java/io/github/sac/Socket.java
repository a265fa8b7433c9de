// Stand-in for the SocketCluster Java client (io.github.sac, not served by the registry): only the members the app calls,
// speaking the SocketCluster v1 JSON protocol (handshake, ping, emit with cid/rid, #subscribe, #publish) over nv-websocket-client.
package io.github.sac;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** A SocketCluster connection: events with acks, and channels that receive what the server publishes. */
public class Socket extends Emitter {
    private final String url;
    private final AtomicInteger counter = new AtomicInteger(0);
    private final Map<Integer, Object[]> acks = new HashMap<>();
    private final Map<String, Channel> channels = new HashMap<>();
    private BasicListener listener;
    private String authToken;
    private ReconnectStrategy reconnection;
    private WebSocket ws;

    public Socket(String url) {
        this.url = url;
    }

    public void setListener(BasicListener listener) {
        this.listener = listener;
    }

    /** Kept for the caller; this stand-in does not reconnect by itself. */
    public void setReconnection(ReconnectStrategy strategy) {
        this.reconnection = strategy;
    }

    public void setAuthToken(String token) {
        this.authToken = token;
    }

    public void connect() {
        try {
            ws = createWebSocket();
            ws.connect();
        } catch (WebSocketException e) {
            if (listener != null) listener.onConnectError(this, e);
        } catch (IOException e) {
            if (listener != null) listener.onConnectError(this, new WebSocketException(null, e.getMessage()));
        }
    }

    public void connectAsync() {
        try {
            ws = createWebSocket();
            ws.connectAsynchronously();
        } catch (IOException e) {
            if (listener != null) listener.onConnectError(this, new WebSocketException(null, e.getMessage()));
        }
    }

    /** Closes with the normal-closure code 1000. */
    public void disconnect() {
        if (ws != null) ws.disconnect();
    }

    public Socket emit(String event, Object data) {
        return emit(event, data, null);
    }

    public Socket emit(String event, Object data, Ack ack) {
        int cid = counter.incrementAndGet();
        JSONObject message = new JSONObject();
        try {
            message.put("event", event);
            message.put("data", data);
            message.put("cid", cid);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        if (ack != null) {
            synchronized (acks) {
                acks.put(cid, new Object[]{event, ack});
            }
        }
        if (ws != null) ws.sendText(message.toString());
        return this;
    }

    public Channel createChannel(String name) {
        Channel channel = new Channel(name);
        channels.put(name, channel);
        return channel;
    }

    public Channel getChannelByName(String name) {
        return channels.get(name);
    }

    private WebSocket createWebSocket() throws IOException {
        return new WebSocketFactory().createSocket(url).addListener(new WebSocketAdapter() {
            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                JSONObject handshake = new JSONObject();
                try {
                    handshake.put("authToken", authToken == null ? JSONObject.NULL : authToken);
                } catch (JSONException ignored) {
                }
                emit("#handshake", handshake, (name, error, data) -> {
                    boolean authenticated = data instanceof JSONObject && ((JSONObject) data).optBoolean("isAuthenticated");
                    if (listener != null) listener.onAuthentication(Socket.this, authenticated);
                });
                if (listener != null) listener.onConnected(Socket.this, headers);
            }

            @Override
            public void onConnectError(WebSocket websocket, WebSocketException exception) {
                if (listener != null) listener.onConnectError(Socket.this, exception);
            }

            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                if (listener != null) listener.onDisconnected(Socket.this, serverCloseFrame, clientCloseFrame, closedByServer);
            }

            @Override
            public void onTextMessage(WebSocket websocket, String text) {
                handleMessage(websocket, text);
            }
        });
    }

    private void handleMessage(WebSocket websocket, String text) {
        // "#1" is the server's ping.
        if ("#1".equals(text)) {
            websocket.sendText("#2");
            return;
        }
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        Object data = message.opt("data");
        if (message.has("rid")) {
            Object[] entry;
            synchronized (acks) {
                entry = acks.remove(message.optInt("rid"));
            }
            if (entry != null) {
                Object error = message.opt("error");
                ((Ack) entry[1]).call((String) entry[0], error == JSONObject.NULL ? null : error, data);
            }
            return;
        }
        String event = message.optString("event", null);
        if (event == null) return;
        switch (event) {
            case "#publish": {
                JSONObject publish = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
                String channelName = publish.optString("channel");
                Channel channel = channels.get(channelName);
                if (channel != null && channel.listener != null) {
                    channel.listener.call(channelName, publish.opt("data"));
                }
                return;
            }
            case "#setAuthToken": {
                String token = data instanceof JSONObject ? ((JSONObject) data).optString("token") : null;
                if (listener != null) listener.onSetAuthToken(token, this);
                return;
            }
            case "#removeAuthToken":
                authToken = null;
                return;
            default: {
                AckListener ackListener = ackListeners.get(event);
                if (ackListener != null) {
                    final int rid = message.optInt("cid");
                    ackListener.call(event, data, (name, error, answer) -> {
                        JSONObject reply = new JSONObject();
                        try {
                            reply.put("error", error);
                            reply.put("data", answer);
                            reply.put("rid", rid);
                        } catch (JSONException ignored) {
                        }
                        websocket.sendText(reply.toString());
                    });
                    return;
                }
                Listener plain = listeners.get(event);
                if (plain != null) plain.call(event, data);
            }
        }
    }

    /** A named channel: subscribe with the server, then receive each message published on it. */
    public class Channel {
        private final String channelName;
        private Emitter.Listener listener;

        public Channel(String channelName) {
            this.channelName = channelName;
        }

        public String getChannelName() {
            return channelName;
        }

        public void subscribe() {
            subscribe(null);
        }

        public void subscribe(Ack ack) {
            JSONObject request = new JSONObject();
            try {
                request.put("channel", channelName);
            } catch (JSONException ignored) {
            }
            emit("#subscribe", request, ack);
        }

        public void onMessage(Emitter.Listener listener) {
            this.listener = listener;
        }

        public void publish(Object data) {
            JSONObject request = new JSONObject();
            try {
                request.put("channel", channelName);
                request.put("data", data);
            } catch (JSONException ignored) {
            }
            emit("#publish", request);
        }

        public void unsubscribe() {
            emit("#unsubscribe", channelName);
            channels.remove(channelName);
        }
    }
}
