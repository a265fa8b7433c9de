/*
 * Deferred action that removes the captured overlay layout from the fragment when invoked.
 */
package app.player.vod

import android.widget.FrameLayout
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class LayoutAttachAction(private val fragment: VideoPlayerVodFragment, private val layout: FrameLayout) : () -> Unit {
    override fun invoke() {
        fragment.removeOverlayView(layout)
    }
}
