/*
 * Publishes TVOD billing data from a live stream request to upgradeEvents.
 */
package app.details.actions

import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.ui.details.LiveStreamViewModel

/**
 * Publishes the data of a successful result, or null otherwise.
 */
class LiveStreamSuccessHandler(private val viewModel: LiveStreamViewModel) : (ResultWrapper<*>) -> Unit {
    override fun invoke(liveStream: ResultWrapper<*>) {
        // Any result that is not a Success, including errors, sets upgradeEvents to null instead
        // of keeping the previous value.
        if (liveStream is ResultWrapper.Success<*>) {
            viewModel.upgradeEvents.setValue(liveStream.data as TVODBilling?)
        } else {
            viewModel.upgradeEvents.setValue(null)
        }
    }
}
