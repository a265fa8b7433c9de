/*
 * A vertical, non-reversed GridLayoutManager laying items out in spanCount columns, whose vertical
 * scrolling can be switched off at runtime.
 */
package dorvivio.phim.tv.shared.ex

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class VerticalGridLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false) {

    /**
     * Read on each canScrollVertically call, so a change applies from the next scroll.
     */
    var verticalScrollEnabled = true

    override fun canScrollVertically(): Boolean {
        return verticalScrollEnabled
    }
}
