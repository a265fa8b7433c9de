/*
 * Reports a favorite_press for one trailer item and its view to the adapter's listener, if one is
 * set.
 */
package shortvideo

import android.view.View
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem

internal class TrailerFavoritePressAction(
    private val host: ShortVideoAdapter,
    private val item: ShortVideoItem,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        host.itemActionListener?.onItemAction("favorite_press", item, view)
    }
}
