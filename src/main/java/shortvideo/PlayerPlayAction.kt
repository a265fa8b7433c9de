/*
 * Resumes the fragment's current item by setting playWhenReady on its player; does nothing when no
 * player exists.
 */
package shortvideo

import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

/**
 * Action callback in ShortVideoPlayerFragment.
 */
internal class PlayerPlayAction(
    private val fragment: ShortVideoPlayerFragment
) : () -> Unit {
    override fun invoke() {
        fragment.getPlayerById(fragment.currentItemId)?.playWhenReady = true
    }
}
