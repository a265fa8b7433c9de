/*
 * Reports a comment_press for one item and its view to the adapter's action listener, if one is
 * set.
 */
package shortvideo

import android.view.View
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem

internal class CommentPressAction(
    private val host: ShortVideoAdapter,
    private val item: ShortVideoItem,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        host.itemActionListener?.onItemAction("comment_press", item, view)
    }
}
