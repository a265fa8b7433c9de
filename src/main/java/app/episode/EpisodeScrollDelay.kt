/*
 * Selects and smoothly scrolls to the episode matching contentId in an EpisodeCollectionFragment
 * after an optional delay, launched in the given coroutine scope.
 */
package app.episode

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R

fun CoroutineScope.scrollToEpisodeAfterDelay(
    delayMs: Long,
    screen: EpisodeCollectionFragment,
    contentId: String?
) {
    launch {
        // A zero or negative delay skips waiting.
        if (delayMs > 0L) delay(delayMs)
        // The work runs in a child job that cancels its own scope once finished
        launch {
            // If contentId matches no item, nothing changes; otherwise previousIndex takes the old
            // currentIndex before currentIndex moves.
            val target = screen.episodeAdapter.items.find { it.id == contentId }
            if (target != null) {
                val index = screen.episodeAdapter.items.indexOf(target)
                if (index >= 0) {
                    screen.previousIndex = screen.currentIndex
                    screen.currentIndex = index
                    screen.episodeAdapter.updateSelection(contentId)
                    val rv = screen.view?.findViewById<RecyclerView>(R.id.rv_item_episode)
                    if (rv != null) {
                        // Scrolling needs the view, but with no view the selection still updates.
                        screen.smoothScrollToPosition(rv, index)
                    }
                }
            }
            cancel()
        }
    }
}
