package app.details.actions

import dorvivio.phim.tv.shared.const_.LivestreamMode

/**
 * Marks the live fullscreen tooltip as shown.
 */
class ShowLiveFullscreenAction(private val fragment: LiveStreamPlayerFragment) : () -> Unit {
    override fun invoke() {
        // Nothing happens when the fragment has no live stream view model.
        fragment.getLiveStreamViewModel()?.markTooltipShown(LivestreamMode.LIVESTREAM_FULLSCREEN)
    }
}
