// Stand-in for the SocketCluster Java client (io.github.sac, not served by the registry): only the members the app calls.
package io.github.sac;

/** Answer to an emitted event (or to a subscribe): the event name, the server's error or null, its data. */
public interface Ack {
    void call(String name, Object error, Object data);
}
