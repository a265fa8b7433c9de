/*
 * Calls updateReplayViews for the fragment, then cancels its receiver scope, ending the enclosing
 * launch.
 */
package dorvivio.phim.tv.ui.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.contentTrialPopupInnerCoroutine(
    fragment: VideoPlayerVodFragment,
) {
    VideoPlayerVodFragment.updateReplayViews(fragment)
    cancel()
}
