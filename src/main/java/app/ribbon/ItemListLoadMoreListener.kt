/*
 * Asks for the next page of a ribbon section when InfiniteScrollListener calls onLoadMore. It does
 * this by sending a "ui/ribbon/item/load_more" action through the home adapter's tracker.
 */
package app.ribbon

import androidx.recyclerview.widget.LinearLayoutManager
import app.common.InfiniteScrollListener
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class ItemListLoadMoreListener(val wrapper: SectionWrapper, val adapter: HomeSectionAdapter,layoutManager: LinearLayoutManager
) : InfiniteScrollListener(layoutManager) {

    /**
     * A request is sent only for a LOADED RibbonResponseItem whose item count is a nonzero
     * multiple of 50. Counts of 50 or 100 trigger a load, while 73 or 0 do not. Setting LOADING
     * first stops repeat requests until the state changes again.
     */
    override fun onLoadMore(currentPage: Int) {
        if (wrapper.state == LoadState.LOADED &&  wrapper.data is RibbonResponseItem &&
            (wrapper.data as? RibbonResponseItem)?.items.isNullOrEmpty().not() &&
            (wrapper.data as? RibbonResponseItem)?.items?.size?.rem(50) == 0
        ) {
            // Load more data
            wrapper.state = LoadState.LOADING // Prevent triggering load more again while loading
            adapter.tracker.track(ActionWrapper("ui/ribbon/item/load_more", wrapper))
        }
    }
}
