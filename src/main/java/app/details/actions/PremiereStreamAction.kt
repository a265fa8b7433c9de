/*
 * Shows the first premiere-type tooltip, if there is one, and then loads the live stream player
 * fragment's media source.
 */
package app.details.actions

import dorvivio.phim.tv.shared.const_.LivestreamMode

class PremiereStreamAction(private val fragment: LiveStreamPlayerFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.tooltips.firstOrNull { 
            it.type == LivestreamMode.LIVESTREAM_PREMIERE 
        }?.show()
        fragment.loadMediaSource()
    }
}
