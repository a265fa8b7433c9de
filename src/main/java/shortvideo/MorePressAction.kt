/*
 * Reports a more_press for one item, without a view, to the adapter's listener if one is set.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem

internal class MorePressAction(
    private val host: ShortVideoAdapter,
    private val item: ShortVideoItem,
) : () -> Unit {
    override fun invoke() {
        host.itemActionListener?.onItemAction("more_press", item)
    }
}
