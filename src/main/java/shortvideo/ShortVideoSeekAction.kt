package shortvideo

import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

/**
 * Action callback in ShortVideoPlayerFragment.
 */
internal class ShortVideoSeekAction(
    private val fragment: ShortVideoPlayerFragment,
    private val index: Int
) : () -> Unit {
    /**
     * Calls moveToAdjacentItem with step 1 from the stored index, passing EmptyActionLambda.
     */
    override fun invoke() {
        fragment.moveToAdjacentItem(index, 1, EmptyActionLambda)
    }
}
