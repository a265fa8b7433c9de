package app.details.actions

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.details.LiveStreamViewModel

class LiveStreamResultObserver(
    private val model: LiveStreamViewModel
) : Function1<Result<LiveChannelMetaData>, Unit> {
    override fun invoke(liveDataResult: Result<LiveChannelMetaData>) {
        // Any non-success status clears the metadata to null. A success without data also emits
        // null.
        if (liveDataResult.status == Result.Status.SUCCESS) {
            val meta = liveDataResult.data
            model.metaDataEvents.value = meta
        } else {
            model.metaDataEvents.value = null
        }
    }
}
