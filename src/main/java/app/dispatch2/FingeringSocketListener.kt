/*
 * Drives one session's socket. On authentication it joins the fingering room, opens a live channel
 * and a per-user player channel, and reports the outcome of subscribing both to a Completable
 * emitter. On disconnect it tears them down. Messages on the two channels go to
 * GameSocketListener, tagged 0 for live and 1 for player. The connect and connect-error callbacks
 * only log, and the token callback does nothing.
 */
package app.dispatch2

import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import io.github.sac.BasicListener
import io.github.sac.Socket
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import dorvivio.phim.tv.shared.models.live.SocketConfigs

class FingeringSocketListener(
    private val session: FingeringSession,
    private val configs: SocketConfigs,
    private val emitter: CompletableEmitter
) : BasicListener {

    // Disconnected
    override fun onDisconnected(
        socket: Socket,
        serverCloseFrame: WebSocketFrame,
        clientCloseFrame: WebSocketFrame,
        closedByServer: Boolean
    ) {
        Log.d(
            "Socket",
            "onDisconnected:  socket-$socket, svCloseFrame-$serverCloseFrame, " +
                    "clientCloseFrame-$clientCloseFrame, isClosedByServer-$closedByServer "
        )
        // Safe calls skip channels that were never created, as when the link drops before
        // authentication. Clearing connection stops a later disconnect from closing it again.
        session.playerSubscription?.unsubscribe()
        session.liveSubscription?.unsubscribe()
        session.connection?.close()
        session.connection = null
    }

    // Authenticated
    @Throws(JSONException::class)
    override fun onAuthentication(socket: Socket, authenticated: Boolean) {
        // The same channelId and usi also name the channels below: channelId 7 and usi "ab" give
        // LIVETV_7 and PLAYER_7_ab.
        val data = JSONObject()
        data.put("token", configs.token)
        data.put("channel_id", configs.channelId)
        data.put("usi", configs.usi)

        // The authenticated flag is not checked. This join and the subscriptions run either way,
        // and the flag is only logged.
        socket.emit("fingering_room", data, LogAckCallback.instance)

        // Register the fingering_room handler, replacing any previous one.
        // Only one fingering_room handler is kept (on replaces it), so repeated authentication does
        // not stack handlers.
        socket.on("fingering_room", FingerRoomAckCallback.instance)

        // Listen to LIVETV_<channel_id>.
        session.liveSubscription = socket.createChannel("LIVETV_${configs.channelId}")
        // Each channel is stored in the session before its handler is attached, so onDisconnected
        // can unsubscribe it.
        session.liveSubscription?.onMessage(GameSocketListener(session, 0))

        // Listen to PLAYER_<channel_id>_<usi>.
        session.playerSubscription =
            socket.createChannel("PLAYER_${configs.channelId}_${configs.usi}")
        session.playerSubscription?.onMessage(GameSocketListener(session, 1))

        // The merge fails as soon as either ChannelSubscribeTask fails. In RxJava's
        // subscribe(Action, Consumer), the index 0 forwarder receives completion and the index 1
        // forwarder receives the error.
        Log.d("Fingering", "Auth status: $authenticated")

        // Report to the emitter once both channel tasks have finished.
        val subscriptions: Completable = Completable.merge(
            listOf<Completable>(
                Completable.create(ChannelSubscribeTask(session.playerSubscription)),
                Completable.create(ChannelSubscribeTask(session.liveSubscription))
            )
        )
        // Both forwarders wrap the same emitter and differ only by index 0 and 1.
        subscriptions.subscribe(CompletableCallback(emitter, 0), CompletableCallback(emitter, 1))
    }

    // Connect error
    override fun onConnectError(socket: Socket, exception: WebSocketException) {
        Log.e("Socket", "onConnectError: socket-$socket, exception:$exception")
    }

    // Connected
    override fun onConnected(socket: Socket, headers: Map<String, List<String>>) {
        Log.d("Socket", "onConnected: socket-$socket , headers-$headers")
    }

    // Auth token set
    override fun onSetAuthToken(token: String, socket: Socket) {

    }

}
