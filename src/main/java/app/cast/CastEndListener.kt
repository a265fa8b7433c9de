/*
 * Receives cast messages on one of three namespaces picked by kind. For kind 0 and any kind other
 * than 1, it stores an analytics event in CacheHolder.
 */
package app.cast

import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import app.remoteconfig.CacheHolder
import dorvivio.phim.tv.shared.models.event.EventProperties

class CastEndListener(val kind: Int) : Cast.MessageReceivedCallback {

    override fun onMessageReceived(castDevice: CastDevice, namespace: String, message: String) {
        when (kind) {
            0 -> CacheHolder.store(EventProperties().apply { eventName = "cast_end_video" })
            1 -> {}
            else -> CacheHolder.store(EventProperties().apply { eventName = "cast_stop_cast" })
        }
    }

    /**
     * The same kind picks both the namespace and the action. Kind 0 maps to player-ended with
     * "cast_end_video", and kind 1 maps to sender-player-status with no action. Any other value
     * maps to stop-cast with "cast_stop_cast".
     */
    fun getNamespace() = when (kind) {
        0 -> "urn:x-cast:vie-player-ended"
        1 -> "urn:x-cast:vie-sender-player-status"
        else -> "urn:x-cast:vie-system-stop-cast"
    }
}
