/*
 * Attaches newly loaded playable data to the adapter's first item, runs the fragment's access
 * check on it and redraws the whole list; with no items only the refresh runs.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

class PlayableDataHandler(
    private val fragment: ShortVideoPlayerFragment
) : (PlayableData) -> Unit {

    override fun invoke(playableData: PlayableData) {
        fragment.shortVideoAdapter
            ?.items
            ?.firstOrNull()
            ?.apply {
                this.playableData = playableData
                fragment.handleAccess(this)
            }
        fragment.shortVideoAdapter?.notifyDataSetChanged()
    }
}
