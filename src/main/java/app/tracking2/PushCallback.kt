/*
 * Receives each pushed batch of records, together with the manager's watch at push time, which may
 * be null.
 */
package app.tracking2

import dorvivio.phim.tv.shared.models.tracking.TrackingWatch

abstract class PushCallback<T> {
    abstract fun onPush(watch: TrackingWatch?, logs: List<T>)
}
