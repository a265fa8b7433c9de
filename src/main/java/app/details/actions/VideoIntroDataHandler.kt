/*
 * Applies a successful playback data result to the intro view model and ignores other statuses.
 */
package app.details.actions

import androidx.lifecycle.MutableLiveData
import app.remoteconfig.CacheHolder
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.ui.details.VideoIntroViewModel

class VideoIntroDataHandler(private val viewModel: VideoIntroViewModel) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        // Unchecked cast, so input that is not a Result throws.
        val result = it as Result<PlayableData>
        if (result.status == Result.Status.SUCCESS) {
            val data = result.data
            // Code 146 marks content restricted for this account
            if (data?.code == 146) {
                CacheHolder.store(EventProperties().apply {
                    eventName = "global_event/display_dialog_content_restricted"
                })
            }
            // Set with value, so this handler must run on the main thread. The duration is posted
            // and may arrive later.
            viewModel.playbackDataLive.value = result.data
            val isFavorite = data?.isFavorite
            viewModel.isFavorite = isFavorite ?: false
            viewModel.isLoadingLive.value = viewModel.isFavorite
            viewModel.playbackPositionLive.postValue(data?.duration?.toLong())
            // playableData is set only for the secondary source.
            if (viewModel.isSecondarySource) {
                viewModel.playableData.value = result.data
            }
        }
    }
}
