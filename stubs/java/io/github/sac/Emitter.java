// Stand-in for the SocketCluster Java client (io.github.sac, not served by the registry): only the members the app calls.
package io.github.sac;

import java.util.HashMap;
import java.util.Map;

/** Handlers of server events by name: plain listeners, and listeners that answer through an {@link Ack}. */
public class Emitter {
    public interface Listener {
        void call(String name, Object data);
    }

    public interface AckListener {
        void call(String name, Object data, Ack ack);
    }

    protected final Map<String, Listener> listeners = new HashMap<>();
    protected final Map<String, AckListener> ackListeners = new HashMap<>();

    /** One handler per event: a later one replaces the earlier. */
    public Emitter on(String event, Listener fn) {
        listeners.put(event, fn);
        return this;
    }

    public Emitter on(String event, AckListener fn) {
        ackListeners.put(event, fn);
        return this;
    }
}
