/*
 * Reacts to socket lifecycle events for a SocketSession. After authentication it opens and
 * subscribes the quiz channel named from the config, and hands that channel's messages to a
 * GameSocketListener. On disconnect it unsubscribes the same channel. The channel object lives on
 * the owner, so both callbacks act on one shared subscription.
 */
package socket.quiz

import app.dispatch2.GameSocketListener
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import io.github.sac.BasicListener
import io.github.sac.Socket
import dorvivio.phim.tv.shared.models.zaltevan_game.ZalteVanSocketConfig

internal class QuizSocketListener(
    private val owner: SocketSession,
    private val config: ZalteVanSocketConfig
) : BasicListener {

    override fun onDisconnected(socket: Socket?, serverPayload: WebSocketFrame?, clientPayload: WebSocketFrame?, closedByServer: Boolean) {
        owner.subscription?.unsubscribe()
    }

    override fun onAuthentication(socket: Socket, status: Boolean) {
        // The channel name is the prefix plus the configured id; for example, channelId 7 gives
        // "QUIZ_7".
        owner.subscription = socket.createChannel("QUIZ_" + config.channelId)
        owner.subscription?.subscribe()
        owner.subscription?.onMessage(GameSocketListener(owner))
    }

    override fun onConnectError(socket: Socket?, socketMessage: WebSocketException?) {

    }

    override fun onSetAuthToken(token: String, socket: Socket) {

    }

    override fun onConnected(socket: Socket?, map: Map<String, List<String>>?) {

    }
}
