/*
 * Applies a successful playback data result to the intro view model, like VideoIntroDataHandler.
 * Unlike it, this one posts playableData only when the source is not secondary.
 */
package app.details.actions

import androidx.lifecycle.MutableLiveData
import app.remoteconfig.CacheHolder
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.ui.details.VideoIntroViewModel

class VideoIntroDataHandlerAlt(private val viewModel: VideoIntroViewModel) : (Any?) -> Unit {
    override fun invoke(any: Any?) {
        val result = any as Result<PlayableData>
        // Results that are not successful leave the model untouched.
        if (result.status != Result.Status.SUCCESS) return

        val data = result.data
        // Code 146 marks content restricted for this account
        if (data?.code == 146) {
            CacheHolder.store(EventProperties().apply {
                eventName = "global_event/display_dialog_content_restricted"
            })
        }
        // Assigned directly, so the call must be on the main thread.
        viewModel.playbackDataLive.value = result.data
        // Null data or a null flag counts as not favorite, and the loading flag takes the same
        // value.
        viewModel.isFavorite = data?.isFavorite ?: false
        viewModel.isLoadingLive.value = viewModel.isFavorite
        viewModel.playbackPositionLive.postValue(data?.duration?.toLong())
        if (!viewModel.isSecondarySource) {
            viewModel.playableData.postValue(result.data)
        }
    }
}
