/*
 * Returns the id of the PlayableData fixed at construction on each call.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.linkplay.PlayableData

class PlayableIdProvider(private val playableData: PlayableData) : () -> String {
    override fun invoke(): String = playableData.id
}
