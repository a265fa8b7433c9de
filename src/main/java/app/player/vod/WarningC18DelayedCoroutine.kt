/*
 * Ends the C18 warning by fading it out and resuming playback under the gesture-layout condition.
 * It then updates the TVOD remaining time with 0. After 1.5 seconds it clears the DRM-content flag
 * and schedules a seek to the saved percentage position if the duration is known. Finally it
 * cancels its scope.
 */
package app.player.vod

import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.fadeOut as hideAnimated
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class WarningC18DelayedCoroutine(
    private val fragment: VideoPlayerVodFragment
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        (fragment.findCachedViewById(R.id.clWarningC18) as ConstraintLayout?)?.hideAnimated()
        // Playback is resumed only when the gesture layout exists and is not visible
        if ((fragment.findCachedViewById(R.id.gesture_layout) as RelativeLayout?)
                ?.let { it.visibility != View.VISIBLE } == true
        ) {
            (fragment.findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady =
                true
            (fragment.findCachedViewById(R.id.playerView) as CustomExoPlayerView?)
                ?.hideController()
        }
        fragment.updateTvodRemainTime(0)
        delay(1500)
        fragment.viewModel.isDrmContent = false
        // The seek is scheduled only once the details duration is set; otherwise playback stays
        // where it is.
        if (fragment.viewModel.isDetailsDurationSet()) {
            fragment.scheduleDelayedSeek(
                fragment.playerProps.positionInPercent,
                true
            )
        }
        // When called from HandleGoneLayoutWarningCoroutine, this cancels the job that class
        // launched.
        scope.cancel()
    }
}
