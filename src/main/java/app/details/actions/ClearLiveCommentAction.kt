/*
 * Dismisses the first livestream-comment tooltip if one exists, flags a pending load on the view
 * model and switches comments to fullscreen.
 */
package app.details.actions

import dorvivio.phim.tv.shared.const_.LivestreamMode

class ClearLiveCommentAction(private val owner: LiveStreamPlayerFragment) : () -> Unit {
    override fun invoke() {
        owner.tooltips
            .find {
                it.type == LivestreamMode.LIVESTREAM_COMMENT
            }
            ?.dismiss()
        owner.liveStreamViewModel?.hasPendingLoad = true
        owner.setCommentFullscreen(true)
    }
}
