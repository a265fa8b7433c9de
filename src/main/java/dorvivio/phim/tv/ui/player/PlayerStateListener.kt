/*
 * Reacts to each change in the player's playing state by hiding ad views and syncing the
 * fragment's menu button, play icon, controller lock and play/pause buttons.
 */
package dorvivio.phim.tv.ui.player

import android.view.View
import android.widget.ImageButton
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.Player
import dorvivio.phim.tv.R

class PlayerStateListener(private val fragment: VideoPlayerVodFragment) : Player.EventListener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        fragment.hideAdViews()

        if (isPlaying) {
            // Checked only on the switch to playing, not on pause.
            fragment.checkConcurrentSession()
        }

        // The menu button is only made visible here, never hidden.
        if (isPlaying && fragment.isProfileB() && !fragment.isLandscape()) {
            (fragment.findViewCached(R.id.ibMenuSetting) as ImageButton?)?.visibility = View.VISIBLE
        }

        // Buffering counts as playing for the play icon
        val shouldShowPause = isPlaying || (fragment.findViewCached(R.id.exo_buffering) as LottieAnimationView?)?.visibility == View.VISIBLE
        fragment.updatePlayIcon(shouldShowPause)

        if (isPlaying) {
            fragment.isControllerLocked = true
        }

        // Runs last, after the icon and lock state have been set.
        fragment.updatePlayPauseButtons()
    }
}
