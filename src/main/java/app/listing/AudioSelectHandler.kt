/*
 * Forwards a picked audio track to the owner's player view model; nothing happens when that model
 * is null.
 */
package app.listing

import dorvivio.phim.tv.shared.models.linkplay.Audio

class AudioSelectHandler(private val owner: TrackSelectionFragment) : (Audio, Int) -> Unit {
    override fun invoke(value: Audio, index: Int) {
        owner.playerViewModel?.selectAudio(value)

    }
}
