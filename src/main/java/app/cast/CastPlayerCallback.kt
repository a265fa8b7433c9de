package app.cast

import app.remoteconfig.CacheHolder
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import org.json.JSONObject
import dorvivio.phim.tv.shared.models.event.EventProperties

class CastPlayerCallback(val kind: Int) : Cast.MessageReceivedCallback {
    override fun onMessageReceived(
        castDevice: CastDevice,
        namespace: String,
        message: String
    ) {
        // Kind 0 treats any message as a resume and ignores its body. Other kinds expect JSON
        // carrying a numeric "position".
        when (kind) {
            0 -> {
                val properties = EventProperties().apply {
                    eventName = "global_event/player_resume"
                }
                CacheHolder.store(properties)
            }
            else -> {
                // Malformed seek messages are ignored.
                try {
                    val json = JSONObject(message)
                    // getLong throws when "position" is absent or not a number, so no seek event
                    // is dispatched.
                    val position = json.getLong("position")
                    val attached = EventProperties().apply {
                        eventName = "cast_player_seek_to"
                        params["position"] = position
                    }
                    CacheHolder.store(attached)
                } catch (e: Exception) {
                }
            }
        }
    }
}
