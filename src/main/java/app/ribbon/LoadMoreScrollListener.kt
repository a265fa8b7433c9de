/*
 * Asks for the next page of a ribbon section when infinite scrolling reaches the end of the list.
 * It dispatches a load-more action only for a LOADED section that holds ribbon items. It sets the
 * state to LOADING first, so later scroll callbacks return early while that request is pending.
 */
package app.ribbon

import androidx.recyclerview.widget.LinearLayoutManager
import app.common.InfiniteScrollListener
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class LoadMoreScrollListener(
    private val section: SectionWrapper,
    private val adapter: HomeSectionAdapter,
    layoutManager: LinearLayoutManager
) : InfiniteScrollListener(layoutManager) {

    override fun onLoadMore(current_page: Int) {
        if (section.state != LoadState.LOADED || section.data !is RibbonResponseItem) return
        val data = section.data as? RibbonResponseItem
        data?.items?.let {
            // An empty list never sends a request, even though 0 would pass the page check.
            if (it.isNotEmpty()) {
                val loadedCount = (section.data as? RibbonResponseItem)?.items?.size ?: 0
                // Only request more when the loaded items fill whole pages of 50
                if (loadedCount % 50 == 0) {
                    // For example, 100 loaded items ask for another page, while 73 items are a
                    // short last page and ask for nothing.
                    section.state = LoadState.LOADING
                    adapter.tracker.dispatch(
                        ActionWrapper(
                            "ui/ribbon/item/load_more",
                            section
                        )
                    )
                }
            }
        }
    }
}
