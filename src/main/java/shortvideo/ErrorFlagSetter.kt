package shortvideo

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel

/**
 * Clears the view model's loading flag when the result is an error.
 */
internal class ErrorFlagSetter(
    private val viewModel: ShortVideoPlayerViewModel
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        // Only ERROR results touch the flag; every other status leaves it unchanged.
        if (result.status == Result.Status.ERROR) {
            viewModel.isLoading.value = false
        }
    }
}
