package consumers

import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel
import io.reactivex.rxjava3.functions.Action
import payment.ApiResult

/**
 * Runs once the store purchase of a short-video TVOD order is acknowledged: the result goes to
 * the screen, which opens the payment result page.
 */
class ResultSuccessConsumer(
    private val viewModel: ShortVideoPlayerViewModel,
    private val result: ApiResult
) : Action {
    override fun run() {
        viewModel.watchSessionEvents.setValue(result)
    }
}
