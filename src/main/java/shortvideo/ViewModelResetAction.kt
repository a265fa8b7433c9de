/*
 * Ignores the result's status and data and resets the view model's report state, then runs onDone.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel

/**
 * Action callback in ShortVideoPlayerFragment.
 */
internal class ViewModelResetAction(
    private val viewModel: ShortVideoPlayerViewModel,
    private val onDone: () -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        viewModel.selectedIds.clear()
        viewModel.reportItemList.clear()
        viewModel.currentContentId = ""
        onDone()
        // dialogType is cleared only after onDone returns, so onDone still sees the previous
        // value.
        viewModel.dialogType = ""
    }
}
