/*
 * On a successful result, sets the tracker's watch to the result's data, even when it is null; any
 * other status leaves the watch unchanged.
 */
package app.tracking2

import dorvivio.phim.tv.analytics.PlayerInteractionsTracker
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch

internal class TrackingWatchUpdater(private val tracker: PlayerInteractionsTracker) :
    (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            tracker.trackingWatch = result.data as TrackingWatch?
        }
    }
}
