/*
 * Default item animator that always reuses the existing view holder when animating an item update.
 */
package dorvivio.phim.tv.ui.livetv.epg

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

class EpgItemAnimator : DefaultItemAnimator() {
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
        return true
    }
}
