/*
 * Passes a tapped episode to the sheet's listener together with the sheet's current season.
 */
package app.shortvideo

import dorvivio.phim.tv.shared.models.episode.Item

internal class EpisodeSelectHandler(private val fragment: EpisodeBottomSheet) :
    (Item) -> Unit {
    override fun invoke(item: Item) {
        fragment.listener?.onEpisodeSelected(item, fragment.season)
    }
}
