/*
 * Copies a live stream metadata result into the view model's livePlaybackEvents. Observers of that
 * value see the result's data on success and null for any other status.
 */
package app.details.actions

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.livestream.LiveStreamMetaData
import dorvivio.phim.tv.ui.details.LiveStreamViewModel

class LiveStreamResultObserver(
    private val model: LiveStreamViewModel
) : Function1<Result<LiveStreamMetaData>, Unit> {
    override fun invoke(liveDataResult: Result<LiveStreamMetaData>) {
        if (liveDataResult.status == Result.Status.SUCCESS) {
            val meta = liveDataResult.data
            model.livePlaybackEvents.value = meta
        } else {
            model.livePlaybackEvents.value = null
        }
    }
}
