/*
 * Dispatches the view action for a banner's first item, passing the preview player's current
 * position with the ribbon item as context.
 */
package app.home.banner

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

internal class ViewItemAction(private val holder: RibbonDetailsViewHolder,
                              private val ribbonItem: RibbonResponseItem): () -> Unit {
    override fun invoke() {
        // 0 is sent when the view or its player is missing.
        val playedTime =
            holder.itemView.findViewById<CustomExoPlayerView?>(R.id.vodPlayerView)
                ?.player?.currentPosition ?: 0L

        holder.actionDispatcher.dispatch(
            ActionWrapper(
                "ui/ribbon/item/view",
                payload = ribbonItem.items[0],
                dispatchedContext = ribbonItem,
                currentPositionPlay = playedTime
            )
        )
    }
}
