/*
 * Passes a picked subtitle to the fragment's player view model, if there is one; the index is
 * ignored.
 */
package app.listing

import dorvivio.phim.tv.shared.models.linkplay.Subtitle

class SubtitleSelectHandler(val fragment: TrackSelectionFragment) : (Subtitle, Int) -> Unit {
    override fun invoke(subtitle: Subtitle, index: Int) {
        fragment.playerViewModel?.let {
            it.selectSubtitle(subtitle)
        }
    }
}
