package socket.quiz

import socketclient.Socket
import dorvivio.phim.tv.shared.models.zaltevan_game.GameSocketServerManage

/**
 * Listener and subscription live here, but only the socket is released on disconnect.
 */
class SocketSession(val callback: Callback?) {
    var socket: Socket? = null
    var subscription: Socket.Subscription2? = null

    fun disconnect() {
        // Skipped when no socket is set. 1000 is the WebSocket normal-closure status code, sent
        // without a reason.
        socket?.let {
            it.webSocket?.disconnect(1000, null)
            it.listener = null
        }
        socket = null
    }

    abstract class Callback {
        abstract fun onServerManage(serverManage: GameSocketServerManage?)
    }
}
