package handlers

import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * A failed acknowledgement of a short-video TVOD purchase is shown as a toast.
 */
class ViewModelErrorConsumer(
    private val viewModel: ShortVideoPlayerViewModel
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.showToast(error.message.orEmpty())
    }
}
