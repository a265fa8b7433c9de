/*
 * Pages the related-results grid. Whenever EndlessScrollListener asks for more, this requests 30
 * results for the fragment's title with an empty types value.
 */
package app.search.ui

import androidx.recyclerview.widget.GridLayoutManager
import ui.widget.EndlessScrollListener
import dorvivio.phim.tv.ui.search.SearchRelatedFragment

class SearchRelatedScrollListener(
    layoutManager: GridLayoutManager,
    private val fragment: SearchRelatedFragment
) : EndlessScrollListener(layoutManager) {

    override fun onLoadMore(page: Int) {
        // The highest page seen is kept. For example, if the fragment is on page 4 and page 2 is
        // requested, page 4 is fetched again.
        fragment.currentPage = if (fragment.currentPage > page) fragment.currentPage else page
        fragment.viewModel.loadSearchResults(30, fragment.searchTitle, fragment.currentPage, "")
    }
}
