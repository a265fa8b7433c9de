/*
 * Reacts to auto-rotate and orientation changes for a live stream detail screen by reading state
 * from the LiveStreamDetailFragment it holds and telling the fragment or its orientation manager
 * what to do. Both callbacks do nothing while the fragment is hidden, an end-of-stream dialog is
 * visible or playback isn't allowed. Rotation is also held back while an ad plays or a game is
 * active. When a game fragment is shown, a turn to landscape becomes a fullscreen click instead of
 * a rotation.
 */
package app.details.actions

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.popup.PopupDialogFragment
import app.ui.getTopFragment
import dorvivio.phim.tv.shared.commons.OrientationManager
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment

class LiveStreamOrientationListener(val fragment: LiveStreamDetailFragment) :
    OrientationManager.OrientationCallback {

    override fun onAutoRotateChanged(prevValue: Boolean, value: Boolean) {
        val f = fragment
        if (!f.isVisible || f.endStreamDialog?.isVisible == true) return
        if (!f.allowPlayback || f.gameFragment != null) return
        // Only the switch from off to on (prevValue false, value true) applies the manager's
        // current orientation. Turning auto-rotate off changes nothing here.
        if (!prevValue && value && f.orientationManager != null && f.isAdded && !f.isGameActive) {
            val player = f.playerFragment
            // The comparison with false fails both when an ad plays and when the player or its
            // props are null, so no rotation happens in either case.
            if (player?.playerProps?.isPlayingAd == false) {
                f.handleOrientationChange(f.orientationManager!!.orientationState)
            }
        }
    }

    override fun onOrientationStateChanged(prevOrien: Orientation, nextOrien: Orientation) {
        val f = fragment
        // This is null when the host activity isn't an AppCompatActivity, and the popup branch is
        // then skipped.
        val topF: Fragment? = (f.activity as? AppCompatActivity)?.getTopFragment()
        // While the QR login popup is on top, only the orientation lock is updated.
        if (f.isAdded && topF != null && topF is PopupDialogFragment &&
            topF.popupType == "LOGIN_QR_CODE"
        ) {
            // When not paused, the screen is locked to portrait. When paused, it is locked to
            // landscape.
            if (!f.viewModel.isPaused) {
                f.orientationManager?.lockPortrait()
            } else {
                f.orientationManager?.lockLandscape()
            }
        } else if (f.isVisible && f.endStreamDialog?.isVisible != true) {
            if (f.allowPlayback) {
                if (f.gameFragment == null) {
                    // A coming-soon item that isn't live (isComingSoon 1, isLive not 1) uses the
                    // link-play URL. Otherwise the current play URL is used, with null turned into
                    // empty. An empty URL blocks the rotation below.
                    val url = if (f.viewModel.liveStreamDetail.value?.isComingSoon == 1 &&
                        f.viewModel.liveStreamDetail.value?.isLive != 1) {
                        f.viewModel.getLinkPlayUrl()
                    } else {
                        f.viewModel.getCurrentPlayUrl().orEmpty()
                    }
                    val orientationManager = f.orientationManager
                    // The screen follows the sensor only when auto-rotate isn't locked, there is
                    // something to play and no game is active.
                    if (orientationManager != null && f.isAdded &&
                        !orientationManager.autoRotateLocked && url.isNotEmpty() &&
                        !f.isGameActive) {
                        val player = f.playerFragment
                        if (player?.playerProps?.isPlayingAd == false) {
                            f.handleOrientationChange(nextOrien)
                        }
                    }
                } else if (nextOrien == Orientation.LANDSCAPE) {
                    f.onFullscreenClicked()
                }
            }
        }
    }
}
