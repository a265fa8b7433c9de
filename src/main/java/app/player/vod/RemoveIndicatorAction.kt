/*
 * Action that removes one given indicator layout from the fragment's overlays through
 * removeOverlayView.
 */
package app.player.vod

import android.widget.FrameLayout
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

internal class RemoveIndicatorAction(
    private val fragment: VideoPlayerVodFragment,
    private val layout: FrameLayout,
) : () -> Unit {
    override fun invoke() {
        fragment.removeOverlayView(layout)
    }
}
