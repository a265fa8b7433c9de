/*
 * After a delay, marks the tooltip as shown and updates playback state, but only while
 * layoutTooltipTalriLinBar is visible.
 */
package app.player.vod

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

suspend fun CoroutineScope.DelayedToastCoroutine(
    delay: Long,
    fragment: VideoPlayerVodFragment
) {
    if (delay > 0) kotlinx.coroutines.delay(delay)
    launch {
        fragment.view
            ?.findViewById<View>(R.id.layoutTooltipTalriLinBar)
            ?.takeIf { it.visibility == View.VISIBLE }
            ?.let {
                fragment.preferenceStorage.showTooltipTalriLin = true
                fragment.updatePlaybackState(false)
            }
        // Cancels the child coroutine whether or not the bar was shown.
        cancel(null)
    }
}
