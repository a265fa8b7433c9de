/*
 * Builds the tracker's PeriodicBatcher from the first TrackingWatch whose record has positive save
 * and push intervals in seconds, then starts whatever batcher the tracker holds.
 */
package app.tracking2

import dorvivio.phim.tv.analytics.PlayerInteractionsTracker
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch

internal class ContentProgressTrackingInvoker(private val tracker: PlayerInteractionsTracker) :
    (TrackingWatch) -> Unit {
    override fun invoke(trackingWatch: TrackingWatch) {
        val saveInterval = trackingWatch.record?.saveTime ?: 0L
        val pushInterval = trackingWatch.record?.pushTime ?: 0L
        // Because wasPlaying is set below, later calls do not rebuild the batcher; they only
        // restart its timers.
        if (!tracker.wasPlaying && saveInterval > 0 && pushInterval > 0) {
            require(saveInterval * 1000L > 0) { "Save log interval time must greater than 0" }
            require(pushInterval * 1000L > 0) { "Push log interval time must greater than 0" }
            // Seconds become milliseconds, so a saveTime of 5 gives a 5000 ms period; the tracker
            // serves as both provider and consumer.
            tracker.logBuffer =
                PeriodicBatcher(
                    saveInterval * 1000L,
                    pushInterval * 1000L,
                    tracker,
                    tracker
                )
            tracker.wasPlaying = true
        }
        tracker.logBuffer?.start()
    }
}
