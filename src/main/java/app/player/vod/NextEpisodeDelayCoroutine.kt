/*
 * Waits delayMillis, or not at all when it is zero or negative. It then launches a child coroutine
 * in the given scope, which posts the item's id to the view model's nextEpisodeLiveData.
 */
package app.player.vod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class NextEpisodeDelayCoroutine(
    private val delayMillis: Long,
    private val fragment: VideoPlayerVodFragment,
    private val item: Item
) {
    suspend operator fun invoke(coroutineScope2: CoroutineScope) {
        if (this@NextEpisodeDelayCoroutine.delayMillis > 0L) {
            delay(this@NextEpisodeDelayCoroutine.delayMillis)
        }
        coroutineScope2.launch {
            this@NextEpisodeDelayCoroutine.fragment.getViewModel().nextEpisodeLiveData.postValue(this@NextEpisodeDelayCoroutine.item.id)
            // This cancels only the launched child, whose single post is already done, and leaves
            // the caller's scope running.
            this.cancel()
        }
    }
}
