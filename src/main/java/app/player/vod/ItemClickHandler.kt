/*
 * Handles an item click only when the fragment's isProfileB() is true; any other click does
 * nothing. It posts the item's groupId and id as a pair to the intro message view model. It then
 * launches a main-dispatcher coroutine that runs NextEpisodeDelayCoroutine for the same item with
 * an 800 ms delay.
 */
package app.player.vod

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class ItemClickHandler(private val fragment: VideoPlayerVodFragment) : (Item) -> Unit {
    override fun invoke(item: Item) {
        if (this@ItemClickHandler.fragment.isProfileB()) {
            this@ItemClickHandler.fragment.introMessageViewModel.titleAndId.postValue(
                Pair(item.groupId, item.id)
            )
            // The pair is posted first, and the next-episode id is posted from this coroutine no
            // sooner than 800 ms later.
            this.fragment.lifecycleScope.launch(Dispatchers.Main) {
                NextEpisodeDelayCoroutine(800L, this@ItemClickHandler.fragment, item)(this)
            }
        }
    }
}
