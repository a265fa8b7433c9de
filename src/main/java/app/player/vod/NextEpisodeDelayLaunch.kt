package app.player.vod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

// Waits for the given delay, then posts the episode id once in a child coroutine that cancels itself.
fun CoroutineScope.launchNextEpisodeAfterDelay(
    delay: Long,
    fragment: VideoPlayerVodFragment,
    item: Item
) = launch {
    // A zero or negative delay skips the wait and runs the inner block at once.
    if (delay > 0L) {
        delay(delay)
    }
    // The returned Job lets a caller cancel this before the delay ends. The inner cancel() ends
    // only that child.
    launch {
        fragment.getViewModel().nextEpisodeLiveData.postValue(item.id)
        cancel()
    }
}
