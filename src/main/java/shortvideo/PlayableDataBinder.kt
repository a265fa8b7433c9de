/*
 * Stores newly loaded playable data on the adapter item at index and sets the add-to-list button
 * under rootView to the added or removed look.
 */
package shortvideo

import android.view.View
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.ShortButton
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

/**
 * Action callback in ShortVideoPlayerFragment.
 */
internal class PlayableDataBinder(
    private val fragment: ShortVideoPlayerFragment,
    private val index: Int,
    private val rootView: View?
) : (PlayableData) -> Unit {
    override fun invoke(it: PlayableData) {
        // An index out of range skips the store, but the button is still updated.
        fragment.shortVideoAdapter?.items?.getOrNull(index)?.playableData = it

        // A null isAddedToList counts as not added and shows the removed state.
        if (it.isAddedToList == true) {
            rootView?.findViewById<View>(R.id.shortPlayerIndicator)
                ?.findViewById<ShortButton>(R.id.shortButtonAddList)?.showAdded()
        } else {
            rootView?.findViewById<View>(R.id.shortPlayerIndicator)
                ?.findViewById<ShortButton>(R.id.shortButtonAddList)?.showRemoved()
        }
    }
}
