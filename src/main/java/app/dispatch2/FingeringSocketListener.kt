package app.dispatch2

import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import dorvivio.phim.tv.shared.models.live.SocketConfigs

class FingeringSocketListener(
    private val session: FingeringSession,
    private val configs: SocketConfigs,
    private val callback: CompletableEmitter
) : mi.b_2 {

    // Disconnected
    override fun a(
        socket: mi.i_2,
        serverCloseFrame: WebSocketFrame,
        clientCloseFrame: WebSocketFrame,
        closedByServer: Boolean
    ) {
        Log.d(
            "Socket",
            "onDisconnected:  socket-$socket, svCloseFrame-$serverCloseFrame, " +
                    "clientCloseFrame-$clientCloseFrame, isClosedByServer-$closedByServer "
        )
        // Both channel subscriptions are released and the connection is dropped on every
        // disconnect, whichever side closed it.
        session.playerSubscription?.b()
        session.liveSubscription?.b()
        session.connection?.close()
        session.connection = null
    }

    // Authenticated
    @Throws(JSONException::class)
    override fun b(socket: mi.i_2, authenticated: Boolean) {
        // The fingering_room payload carries token, channel_id and usi from configs; the same
        // values name the channels below.
        val data = JSONObject()
        data.put("token", configs.token)
        data.put("channel_id", configs.channelId)
        data.put("usi", configs.usi)

        mi.d_2.a(mi.k_2(socket, "fingering_room", LogAckCallback.instance, data))

        // Register the fingering_room handler, replacing any previous one.
        if (socket.b.containsKey("fingering_room")) {
            // Only one fingering_room handler is kept, so repeated authentication does not stack
            // handlers.
            socket.b.remove("fingering_room")
        }
        socket.b.put("fingering_room", FingerRoomAckCallback.instance)

        // Listen to LIVETV_<channel_id>.
        session.liveSubscription = socket.b("LIVETV_${configs.channelId}")
        // Index 0 marks the LIVETV handler and index 1 the PLAYER handler; both share this
        // session.
        session.liveSubscription?.a(ChannelMessageHandler(session, 0))

        // Listen to PLAYER_<channel_id>_<usi>.
        session.playerSubscription =
            socket.b("PLAYER_${configs.channelId}_${configs.usi}")
        session.playerSubscription?.a(ChannelMessageHandler(session, 1))

        // The flag is only logged, and the join and subscriptions go ahead even when it is false.
        Log.d("Fingering", "Auth status: $authenticated")

        // Report to the callback once both channel tasks have finished.
        val subscriptions: Completable = Completable.merge(
            listOf<Completable>(
                Completable.create(ChannelSubscribeTask(session.playerSubscription)),
                Completable.create(ChannelSubscribeTask(session.liveSubscription))
            )
        )
        // Both forwarders wrap the same callback and differ only by index 0 and 1.
        subscriptions.subscribe(ResultForwarder(callback, 0), ResultForwarder(callback, 1))
    }

    // Connect error
    override fun c(socket: mi.i_2, exception: WebSocketException) {
        // Connect errors are only logged here, with no retry or cleanup.
        Log.e("Socket", "onConnectError: socket-$socket, exception:$exception")
    }

    // Connected
    override fun e(socket: mi.i_2, headers: Map<String, List<String>>) {
        Log.d("Socket", "onConnected: socket-$socket , headers-$headers")
    }

    // Auth token set
    override fun d(token: String, socket: mi.i_2) {

    }

}
