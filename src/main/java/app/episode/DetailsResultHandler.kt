/*
 * Handles a loaded content-details result for the episode list view model. On success it either
 * records a not-for-kids dialog event and stops, or publishes the details and then requests the
 * episode ranges, whose result goes to ResultHandler.
 */
package app.episode

import androidx.lifecycle.MutableLiveData
import app.remoteconfig.CacheHolder
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.episode.EpisodeListViewModel
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers

class DetailsResultHandler(
    private val viewModel: EpisodeListViewModel,
    private val contentId: String?
) : (Result<Details>) -> Unit {
    override fun invoke(result: Result<Details>) {
        if (result.status == Result.Status.SUCCESS) {
            val details = result.data
            // In kids mode, details that do not allow kids are never published, so details
            // observers see nothing and the range fetch is skipped.
            if (details != null && !details.allowsKid && viewModel.preferenceStorage.isKidsMode()) {
                val eventProperties = EventProperties().apply {
                    eventName = "global_event/display_dialog_content_not_for_kid"
                }
                // The event goes through CacheHolder.store, not through viewModel.eventProperties.
                CacheHolder.store(eventProperties)
                return
            }
            (viewModel.details as MutableLiveData<Details?>).value = result.data
            // The episode ranges (the pager's tabs) load only after details are published and only with a content id.
            // The view model holds the subscription for disposal.
            if (contentId != null) {
                viewModel.addDisposable(
                    viewModel.episodeApi.fetchEpisodeRange(contentId).applyIoMainSchedulers().subscribeWithResult(
                        app.episode.ResultHandler(viewModel)
                    )
                )
            }
        }
    }
}
