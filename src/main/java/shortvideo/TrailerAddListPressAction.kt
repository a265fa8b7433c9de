/*
 * Reports an add_list_press for one trailer item and its view to the adapter's listener, if one is
 * set.
 */
package shortvideo

import android.view.View
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem

internal class TrailerAddListPressAction(
    private val host: ShortVideoAdapter,
    private val item: ShortVideoItem,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        host.itemActionListener?.onItemAction("add_list_press", item, view)
    }
}
