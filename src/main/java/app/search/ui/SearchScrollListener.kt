/*
 * Uses EndlessScrollListener only for its scroll callback. The paging hook does nothing, and
 * scrolling the grid downward hides the search keyboard.
 */
package app.search.ui

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.UiUtils
import ui.widget.EndlessScrollListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.search.SearchNewFragment

class SearchScrollListener(
    layoutManager: GridLayoutManager,
    private val fragment: SearchNewFragment
) : EndlessScrollListener(layoutManager) {

    /**
     * No further pages are requested from this listener.
     */
    override fun onLoadMore(page: Int) {}
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(view, dx, dy)
        // dy is positive only for a downward scroll. Upward or zero movement leaves the keyboard
        // as it is.
        if (dy > 0) {
            UiUtils.hideKeyboard(fragment.requireContext(), fragment.findCachedViewById(R.id.searchView) as SearchView?)
        }
    }
}
