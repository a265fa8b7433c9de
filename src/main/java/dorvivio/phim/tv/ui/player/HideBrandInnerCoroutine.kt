/*
 * Calls updateBrandItemLayout and then releaseAdsAndResume, in that order, and afterwards cancels
 * the receiver scope it runs in.
 */
package dorvivio.phim.tv.ui.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.hideBrandInnerCoroutine(
    fragment: VideoPlayerVodFragment,
) {
    VideoPlayerVodFragment.updateBrandItemLayout(fragment)
    VideoPlayerVodFragment.releaseAdsAndResume(fragment)
    cancel()
}
