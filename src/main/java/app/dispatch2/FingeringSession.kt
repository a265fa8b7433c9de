/*
 * Keeps one session's socket, connection and two channel subscriptions, and turns raw server text
 * into SocketServerMessage values for a MessageListener. FingeringSocketListener sets the channel
 * fields on authentication. On disconnect it unsubscribes them and closes and clears the
 * connection. parseServerMessage decodes with Gson, then replaces the generic map payload with a
 * typed model when its action field names one of two known actions.
 */
package app.dispatch2

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.internal.LinkedTreeMap
import io.github.sac.Socket
import java.io.Closeable
import dorvivio.phim.tv.shared.models.socket.CancelPlayerData
import dorvivio.phim.tv.shared.models.socket.FingerPrintData
import dorvivio.phim.tv.shared.models.socket.SocketServerMessage

class FingeringSession(val listener: MessageListener) {

    var playerSubscription: Socket.Channel? = null
    var liveSubscription: Socket.Channel? = null
    @JvmField var socket: Socket? = null
    var connection: Closeable? = null

    abstract class MessageListener {
        abstract fun onMessage(message: SocketServerMessage?)
    }

    // Parses a raw socket message and replaces its map payload with a typed model for known actions.
    fun parseServerMessage(s: String?): SocketServerMessage? {
        var ret: SocketServerMessage? = null
        try {
            if (s != null) {
                val message = Gson().fromJson(s, SocketServerMessage::class.java)
                // When data is held as a general type, Gson builds a LinkedTreeMap for a JSON
                // object, so only object payloads are inspected and other payloads are returned as
                // decoded.
                if (message.data is LinkedTreeMap<*, *>) {
                    val act = (message.data as LinkedTreeMap<*, *>)["action"]
                    if (act is String) {
                        val object2: Any? = when (act) {
                            "show_fingering" -> {
                                // Writing the map back to JSON lets Gson bind it to
                                // FingerPrintData by field name.
                                Gson().fromJson(Gson().toJson(message.data), FingerPrintData::class.java)
                            }
                            "cancel_player" -> {
                                val msg = (message.data as LinkedTreeMap<*, *>)["msg"]
                                val usi = (message.data as LinkedTreeMap<*, *>)["usi"]
                                val typeMsg = (message.data as LinkedTreeMap<*, *>)["type_msg"]
                                // All three fields must be strings. A number such as usi 42
                                // arrives as a Double, gives null here, and the map payload is
                                // kept.
                                if (msg is String && usi is String && typeMsg is String) {
                                    CancelPlayerData("cancel_player", msg, typeMsg, usi)
                                } else {
                                    null
                                }
                            }
                            else -> null
                        }
                        if (object2 != null) {
                            message.data = object2
                        }
                    }
                }
                ret = message
            }
        } catch (e: JsonParseException) {
            Log.d("KplusSocket", e.toString())
        }
        return ret
    }
}
