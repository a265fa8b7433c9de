/*
 * Reacts to remote media errors during casting by storing one fixed-name event through
 * CacheHolder.store; the MediaError details are not copied into the event.
 */
package dorvivio.phim.tv.v2

import app.remoteconfig.CacheHolder
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import dorvivio.phim.tv.shared.models.event.EventProperties

/**
 * remote media cast failed callback
 */
class CastMediaFailedCallback: RemoteMediaClient.Callback() {
    override fun onMediaError(error: MediaError) {
        val p = EventProperties().also {
            it.eventName = "cast_media_failed"
        }
        CacheHolder.store(p)
    }
}
