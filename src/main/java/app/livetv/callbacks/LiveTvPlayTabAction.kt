/*
 * When a view model exists, the live tab is active and the parent is a LiveTvFragment, pauses
 * playback and then opens a category panel chosen by a stored preference.
 */
package app.livetv.callbacks

import dorvivio.phim.tv.ui.livetv.LiveTvFragment

internal class LiveTvPlayTabAction(private val fragment: LiveTvPlayerFragment) : Function0<Unit> {
    override fun invoke() {
        val viewModel = fragment.liveTvViewModel
        if (viewModel != null) {
            if (viewModel.isLiveTab && fragment.parentFragment is LiveTvFragment) {
                fragment.pausePlayback()
                // The primary panel preference switches the target: enabled opens panel 1,
                // disabled opens panel 2.
                if (fragment.preferenceStorage.isPrimaryPanelEnabled()) {
                    (fragment.parentFragment as LiveTvFragment).showCategoryPanel(1)
                } else {
                    (fragment.parentFragment as LiveTvFragment).showCategoryPanel(2)
                }
            }
        }
    }
}
