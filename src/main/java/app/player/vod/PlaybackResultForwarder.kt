package app.player.vod

import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

// Forwards the data of a successful result to the billing live data.
class PlaybackResultForwarder(
    private val viewModel: VideoPlayerVodViewModel
) : (Result<*>) -> Unit {

    override fun invoke(it: Result<*>) {
        // Results that are not SUCCESS are dropped without any call. The data is passed as is.
        if (it.status == Result.Status.SUCCESS) (viewModel.billingMutableLiveData as MutableLiveData<Any?>).setValue(it.data)
    }
}
