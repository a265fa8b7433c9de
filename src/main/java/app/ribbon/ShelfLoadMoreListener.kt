/*
 * Requests the next page of a home shelf's items as the user scrolls. When InfiniteScrollListener
 * calls onLoadMore, it checks the section and dispatches a load_more action for it through the
 * adapter's tracker.
 */
package app.ribbon

import androidx.recyclerview.widget.LinearLayoutManager
import app.common.InfiniteScrollListener
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class ShelfLoadMoreListener(
    private val section: SectionWrapper,
    private val adapter: HomeSectionAdapter,
    createLayoutManager: LinearLayoutManager
) : InfiniteScrollListener(createLayoutManager) {
    override fun onLoadMore(page: Int) {
        // only request another page while the loaded item count fills whole pages of 50
        if (section.state == LoadState.LOADED &&
            section.data is RibbonResponseItem &&
            (section.data as? RibbonResponseItem)?.items.orEmpty().isNotEmpty() &&
            ((section.data as? RibbonResponseItem)?.items.orEmpty().size % 50 == 0)
        ) {
            // Setting LOADING before dispatching makes later onLoadMore calls fail the LOADED
            // check until the state is set back to LOADED.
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
