/*
 * When a view model exists, the live tab is active and the parent is a LiveTvFragment, pauses
 * playback and opens category panel 1; otherwise it does nothing.
 */
package app.livetv.callbacks

import dorvivio.phim.tv.ui.livetv.LiveTvFragment

internal class LiveTvGuideTabAction(private val fragment: LiveTvPlayerFragment) : Function0<Unit> {
    override fun invoke() {
        val viewModel = fragment.liveTvViewModel
        if (viewModel != null) {
            if (viewModel.isLiveTab && fragment.parentFragment is LiveTvFragment) {
                fragment.pausePlayback()
                (fragment.parentFragment as LiveTvFragment).showCategoryPanel(1)
            }
        }
    }
}
