/*
 * Clears the view model's live stream detail and its events, then reloads the detail for the
 * current content id.
 */
package app.details.actions

import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment

class ResetLiveStreamStateAction(private val fragment: LiveStreamDetailFragment) : () -> Unit {
    override fun invoke() {
        with(fragment.viewModel) {
            liveStreamDetail.value = null
            liveStreamDetailEvents.value = null
            loadDetail(currentContentId)
        }
    }
}
