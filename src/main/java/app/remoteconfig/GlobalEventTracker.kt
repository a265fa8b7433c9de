package app.remoteconfig

import dorvivio.phim.tv.shared.models.event.EventProperties

/**
 * Sends an app-wide "global_event/..." event to every screen listening on CacheHolder.
 */
object GlobalEventTracker {
    fun track(event: EventProperties) {
        CacheHolder.store(event)
    }
}
