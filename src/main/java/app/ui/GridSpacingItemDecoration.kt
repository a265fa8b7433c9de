/*
 * Adds equal spacing around items in a grid of spanCount columns. Each column takes a share of
 * left and right offsets so gaps match. For example, with 3 columns, 30px and includeEdge, the
 * left/right offsets are 30/10, 20/20 and 10/30, giving 30px gaps and outer edges. Without
 * includeEdge they are 0/20, 10/10 and 20/0. Integer division can shift these by a pixel.
 */
package app.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bytes.NavigationUtils

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val hSpacing = NavigationUtils.dpToPx(view, spacing)

        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column

        if (includeEdge) {
            outRect.left =
                hSpacing - column * hSpacing / spanCount
            outRect.right =
                (column + 1) * hSpacing / spanCount

            // Only the first row gets a top offset in edge mode; other rows are separated by the
            // bottom offset of the row above.
            if (position < spanCount) { // top edge
                outRect.top = hSpacing
            }
            outRect.bottom = hSpacing // item bottom
        } else {
            outRect.left = column * hSpacing / spanCount
            outRect.right =
                hSpacing - (column + 1) * hSpacing / spanCount
            // Without edges, the first row has no top offset and each later row is spaced from the
            // one above.
            if (position >= spanCount) {
                outRect.top = hSpacing // item top
            }
        }
    }

}
