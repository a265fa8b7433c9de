/*
 * Dismisses the gesture coachmark overlay when invoked as a no-argument callback. It hides the
 * gesture layout, resumes playback and hides the player controls, then bumps a stored counter in
 * the fragment's preference storage.
 */
package app.player.vod

import android.widget.RelativeLayout
import app.ui.hide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class GestureLayoutHideAction(
    private val fragment: VideoPlayerVodFragment
) : () -> Unit {
    override fun invoke() {
        (fragment.findCachedViewById(R.id.gesture_layout) as RelativeLayout?)
            ?.hide()
        fragment.resumePlayback()
        (fragment.findCachedViewById(R.id.playerView) as CustomExoPlayerView?)
            ?.hideController()
        // A stored count of -1 means the gesture layout was never dismissed before
        fragment.preferenceStorage.configPlayerFullscreenCoachmarkShowTimes = (
            if (fragment.preferenceStorage.configPlayerFullscreenCoachmarkShowTimes == -1) {
                // So a stored -1 becomes 1 rather than 0, while a stored 3 becomes 4.
                1
            } else {
                fragment.preferenceStorage.configPlayerFullscreenCoachmarkShowTimes + 1
            }
        )
    }
}
