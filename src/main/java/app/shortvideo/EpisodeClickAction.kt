/*
 * Forwards a tap on one episode row to the adapter's current onItemClick handler.
 */
package app.shortvideo

import dorvivio.phim.tv.shared.models.episode.Item

internal class EpisodeClickAction(
    private val adapter: EpisodeAdapter,
    private val item: Item
) :
    () -> Unit {
    override fun invoke() {
        adapter.onItemClick(item)
    }
}
