/*
 * Marks the channel as playable when a result arrives with SUCCESS status. Any other status leaves
 * playableLiveData unchanged.
 */
package app.livetv.callbacks

import kotlin.jvm.internal.Lambda
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

/**
 * Result callback that flags the playable state on success.
 */
class ResultSuccessCallback(
    private val viewModel: LiveTvViewModel
) : Lambda<Unit>(1), (Result<*>) -> Unit {
    /**
     * Only the status is read; the result's payload is never used.
     */
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            viewModel.playableLiveData.setValue(true)
        }
    }
}
