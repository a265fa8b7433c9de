package app.cast

import app.remoteconfig.CacheHolder
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import dorvivio.phim.tv.shared.models.event.EventProperties

class CastQnetCallback(val kind: Int) : Cast.MessageReceivedCallback {
    override fun onMessageReceived(
        castDevice: CastDevice,
        namespace: String,
        message: String
    ) {
        // Kind 0 drops every message. Any other kind forwards the message as the qnet token.
        val eventName = when (kind) {
            0 -> return
            else -> "cast_session_qnet"
        }
        val properties = EventProperties().apply {
            this.eventName = eventName
            // The raw message body is stored unparsed.
            params["qnet_token"] = message
        }
        when (kind) {
            else -> properties
        }.let { props ->
            CacheHolder.store(props)
        }
    }
}
