/*
 * Selector that keys an episode Item by its episode value.
 */
package app.player.vod

import dorvivio.phim.tv.shared.models.episode.Item

internal object EpisodeItemSelector : (Item) -> Comparable<*>? {
    override fun invoke(it: Item) = it.episode
}
