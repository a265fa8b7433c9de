/*
 * Restarts the video from the replay overlay. It hides the overlay views, re-enables the player
 * controller, seeks to zero and resumes playback, then may replay the payment conversion
 * animation. Each view is looked up through the fragment's cache, and lookups that return null are
 * skipped.
 */
package app.player.vod

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import app.ui.hide
import app.ui.show

class ReplayOverlayAction(
    private val fragment: VideoPlayerVodFragment
) : Function0<Unit> {
    
    override operator fun invoke() {
        // Hide replay overlay views
        (fragment.findCachedViewById(R.id.groupReplayVideo) as Group?)?.let { 
            it.hide() 
        }
        (fragment.findCachedViewById(R.id.btnBackRetry) as AppCompatImageButton?)?.let { 
            it.hide() 
        }
        (fragment.findCachedViewById(R.id.tvPlayerTitleReplay) as AppCompatTextView?)?.let { 
            it.hide() 
        }
        (fragment.findCachedViewById(R.id.ivFullScreenRetry) as AppCompatImageView?)?.let { 
            it.hide() 
        }
        
        // Show player controls and seek to start
        (fragment.findCachedViewById(R.id.playerView) as CustomExoPlayerView?)
            ?.apply { useController = true }
        (fragment.findCachedViewById(R.id.playerView) as CustomExoPlayerView?)
            ?.player?.seekTo(0)
        fragment.updatePlayIcon(true)
        (fragment.findCachedViewById(R.id.playerView) as CustomExoPlayerView?)
            ?.player?.playWhenReady = true
        
        // The payment animation and bottom spacer appear only when tv_payment_conversion already
        // holds non-empty text and either the details duration is not set or the device is in
        // landscape. For example, portrait with the duration set shows neither.
        val shouldShowPayment = !fragment.viewModel.isDetailsDurationSet() || fragment.isLandscape()
        val tvPaymentText = (fragment.findCachedViewById(R.id.tv_payment_conversion) as AppCompatTextView?)?.text
        
        if (tvPaymentText?.isNotEmpty() == true && shouldShowPayment) {
            fragment.showPaymentConversionAnimation()
            fragment.findCachedViewById(R.id.vSpaceBottomTvodPaymentConversation)?.let { 
                it.show() 
            }
        }
    }
}
