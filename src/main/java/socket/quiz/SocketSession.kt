/*
 * Holds one quiz socket connection and the channel subscribed on it. connect builds a fresh Socket
 * whose QuizSocketListener fills subscription. disconnect closes the socket and drops it.
 */
package socket.quiz

import io.github.sac.Socket
import dorvivio.phim.tv.shared.models.zaltevan_game.GameSocketServerManage
import dorvivio.phim.tv.shared.models.zaltevan_game.ZalteVanSocketConfig

class SocketSession(val callback: Callback?) {
    var socket: Socket? = null
    /**
     * Written by QuizSocketListener after authentication and unsubscribed by it on disconnect.
     */
    var subscription: Socket.Channel? = null

    /** Opens the quiz socket at config.url; QuizSocketListener subscribes to the quiz channel once authenticated. */
    fun connect(config: ZalteVanSocketConfig) {
        socket = Socket(config.url).apply {
            setListener(QuizSocketListener(this@SocketSession, config))
            connectAsync()
        }
    }

    fun disconnect() {
        socket?.let {
            it.disconnect()
            it.setListener(null)
        }
        socket = null
    }

    abstract class Callback {
        abstract fun onServerManage(serverManage: GameSocketServerManage?)
    }
}
