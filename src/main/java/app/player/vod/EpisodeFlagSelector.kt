/*
 * Selector that keys an episode Item by its title.
 */
package app.player.vod

import dorvivio.phim.tv.shared.models.episode.Item

internal object EpisodeFlagSelector : (Item) -> Comparable<*>? {
    override fun invoke(it: Item) = it.title
}
