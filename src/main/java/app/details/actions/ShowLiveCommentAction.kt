package app.details.actions

import dorvivio.phim.tv.shared.const_.LivestreamMode

/**
 * Marks the live comment tooltip as shown.
 */
class ShowLiveCommentAction(private val fragment: LiveStreamPlayerFragment) : () -> Unit {
    override fun invoke() {
        // Does nothing when the fragment has no live stream view model.
        fragment.getLiveStreamViewModel()?.markTooltipShown(LivestreamMode.LIVESTREAM_COMMENT)
    }
}
