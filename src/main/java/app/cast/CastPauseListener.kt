/*
 * Receives cast messages on a namespace picked by kind. Only kind 1, the player-pause namespace,
 * stores an event in CacheHolder.
 */
package app.cast

import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import app.remoteconfig.CacheHolder
import dorvivio.phim.tv.shared.models.event.EventProperties

class CastPauseListener(val kind: Int) : Cast.MessageReceivedCallback {

    override fun onMessageReceived(castDevice: CastDevice, namespace: String, message: String) {
        when (kind) {
            0 -> {}
            1 -> CacheHolder.store(EventProperties().apply { eventName = "global_event/player_pause" })
            else -> {}
        }
    }

    /**
     * Kind 0 maps to select-audio and kind 1 to pause. Any other value maps to select-quality, and
     * messages for those other kinds are ignored.
     */
    fun getNamespace() = when (kind) {
        0 -> "urn:x-cast:vie-player-select-audio"
        1 -> "urn:x-cast:vie-player-pause"
        else -> "urn:x-cast:vie-player-select-quality"
    }
}
