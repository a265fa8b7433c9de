/*
 * Handles loaded playable data. If the content disallows kids while kids mode is on, a not-for-kid
 * dialog event is stored instead of passing the data on. Otherwise the data goes to onDataLoaded.
 * In both cases audio and subtitle tracks are then prepared from the data. An error shows a toast.
 */
package shortvideo

import app.common.ErrorParser
import app.remoteconfig.CacheHolder
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel

internal class PlayableDataCallback(
    private val model: ShortVideoPlayerViewModel,
    private val onDataLoaded: (PlayableData) -> Unit,
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            val data = result.data as PlayableData?
            data?.takeIf { !it.allowsKid && model.preferenceStorage.isKidsMode() }?.let {
                // Content blocked for kids never reaches onDataLoaded; only the display event is
                // stored.
                CacheHolder.store(
                    EventProperties()
                        .apply { eventName = "global_event/display_dialog_content_not_for_kid" },
                )
            } ?: run {
                val playableData = result.data ?: return
                onDataLoaded(playableData)
            }
            // This runs only with non-null data, because null data returned above. It also runs
            // for content blocked in kids mode.
            model.audioTracks.setValue(model.prepareAudios(result.data))
            model.subtitleTracks.setValue(model.prepareSubtitles(result.data))
        } else if (result.status == Result.Status.ERROR) {
            // A failed request shows the server's reason, else the failure's own message.
            model.showToast(ErrorParser.INSTANCE.parseError(result.throwable).message.ifEmpty { result.message.orEmpty() })
        }
    }
}
