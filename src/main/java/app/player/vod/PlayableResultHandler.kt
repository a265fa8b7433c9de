/*
 * Routes the result of a playable-data request for one video id. A success with restriction code
 * 145 or 146 stores the matching dialog event in CacheHolder and publishes nothing. Any other
 * success outside episode mode publishes the data and derives the DRM license, video profiles,
 * audio list and subtitle list from it. A non-success caused by an HTTP exception, outside episode
 * mode, emits a player error event instead.
 */
package app.player.vod

import app.common.ErrorParser
import app.remoteconfig.CacheHolder
import app.ui.SingleLiveEvent
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class PlayableResultHandler(private val viewModel: VideoPlayerVodViewModel, private val videoId: String) :
    (Result<PlayableData>) -> Unit {
    override fun invoke(result: Result<PlayableData>) {
        if (result.status == Result.Status.SUCCESS) {
            // A success that carries no data is dropped without any event.
            val data = result.data ?: return
            val videoPlayerVodViewModel = this.viewModel
            // Restriction codes are checked before isEpisodeMode, so a restricted result publishes
            // nothing even when episode mode is off.
            if (data.restrictionCode == 145) {
                val properties = EventProperties()
                properties.eventName = "global_event/display_dialog_content_not_for_kid"
                CacheHolder.store(properties)
            } else if (data.restrictionCode == 146) {
                val properties = EventProperties()
                properties.eventName = "global_event/display_dialog_content_restricted"
                CacheHolder.store(properties)
            } else if (!videoPlayerVodViewModel.isEpisodeMode) {
                // The data is set directly rather than posted, so it is in place before the
                // profile, audio and subtitle lists are posted below.
                val singleLiveEvent = videoPlayerVodViewModel.playableDataLiveData as SingleLiveEvent<PlayableData>
                singleLiveEvent.setValue(result.data)
                videoPlayerVodViewModel.handleDrmLicense(data, videoId)
                videoPlayerVodViewModel.profilesLiveData.postValue(videoPlayerVodViewModel.buildVideoProfiles(data))
                videoPlayerVodViewModel.audiosLiveData.postValue(videoPlayerVodViewModel.buildAudioList(data))
                videoPlayerVodViewModel.subtitlesLiveData.postValue(videoPlayerVodViewModel.buildSubtitleList(data))
            }
        } else if (!this.viewModel.isEpisodeMode && result.throwable is retrofit2.HttpException) {
            val singleLiveEvent2 = this.viewModel.eventLiveData
            val properties = EventProperties()
            properties.eventName = "ui/show_error_player"
            properties.params.put("ErrorType", "API_DETAIL")
            // The message shown is the one ErrorParser extracts from the HTTP exception.
            properties.params.put("ErrorMessage", ErrorParser.INSTANCE.parseError(result.throwable).message)
            singleLiveEvent2.setValue(properties)
        }
    }

}
