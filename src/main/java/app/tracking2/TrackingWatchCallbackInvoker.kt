/*
 * On a successful result, stores its data as the tracker's watch, even when it is null, then
 * passes a non-null watch to the callback if one was given; any other status changes nothing.
 */
package app.tracking2

import dorvivio.phim.tv.analytics.PlayerInteractionsTracker
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch

internal class TrackingWatchCallbackInvoker(
    private val tracker: PlayerInteractionsTracker,
    val callback: ((TrackingWatch) -> Unit)?,
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            tracker.trackingWatch = result.data as TrackingWatch?
            (result.data as TrackingWatch?)?.let { callback?.invoke(it) }
        }
    }
}
