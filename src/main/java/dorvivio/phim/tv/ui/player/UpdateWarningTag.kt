/*
 * Picks a warning tag value and stores it on the view model; in landscape it also moves the tag
 * layout to its end state and schedules an auto-hide. The given scope is cancelled at the end.
 */
package dorvivio.phim.tv.ui.player

import androidx.constraintlayout.motion.widget.MotionLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import androidx.lifecycle.lifecycleScope

class UpdateWarningTag(private val fragment: VideoPlayerVodFragment, private val tag: Int, private val flag: Boolean) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // PlayerStateListener sets this lock once playback starts, so later calls go straight to
        // cancelling the scope.
        if (!fragment.isControllerLocked) {
            val isFromMotionEnd = fragment.viewModel.isFromMotionEnd()
            val activeAnotherWarning = fragment.viewModel.playerDetailsLiveData.value?.warningMessage.orEmpty().isNotEmpty()
            // A null or empty warning message skips all updates.
            if (activeAnotherWarning) {
                val defaultList = fragment.multiProfileWarning?.warningMessage?.displayPercent ?: emptyList()
                // -2 means no tag to show
                val t =
                    if (isFromMotionEnd) {
                        // Example: tag 0 gives 0, tag 3 with flag false gives -2, and tag 3 with
                        // flag true gives 3.
                        if (tag == 0) 0 else if (!flag) -2 else tag
                    } else {
                        // Otherwise the tag must appear in displayPercent: with [25, 50], tag 50
                        // gives 50 and tag 30 gives -2.
                        defaultList.firstOrNull { it == tag } ?: -2
                    }
                // In portrait the value is stored every time; in landscape only when it changed.
                if (fragment.viewModel.currentWarningTag != t || !fragment.isLandscape()) {
                    fragment.viewModel.currentWarningTag = t

                    if (fragment.isLandscape()) {
                        // A missing player or a negative value leaves the tag layout untouched.
                        val playerView = fragment.findViewCached(R.id.playerView) as CustomExoPlayerView?
                        if (playerView?.player != null && t >= 0) {
                            (fragment.findViewCached(R.id.motionLayoutWarningTag) as MotionLayout?)?.let { motionLayoutWarningTag ->
                                if (motionLayoutWarningTag.currentState == R.id.start) motionLayoutWarningTag.progress = 1f
                            }

                            // Auto hide
                            val timeout = fragment.multiProfileWarning?.warningMessage?.time ?: 5
                            // Uses the fragment's lifecycle scope, so the hide still runs after
                            // this scope is cancelled; with no configured time it waits 5 seconds,
                            // i.e. 5000 ms.
                            fragment.lifecycleScope.launch(Dispatchers.Main) {
                                AutoHideWarning(
                                    timeout * 1000L,
                                    fragment
                                )
                                    .invoke(this)
                            }
                        }
                    }
                }
            }
        }
        scope.cancel()
    }
}
