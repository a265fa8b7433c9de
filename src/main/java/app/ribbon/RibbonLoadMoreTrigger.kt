/*
 * A scroll listener that, when InfiniteScrollListener calls onLoadMore, asks for more items of a
 * loaded ribbon section by dispatching a load-more action.
 */
package app.ribbon

import androidx.recyclerview.widget.LinearLayoutManager
import app.common.InfiniteScrollListener
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class RibbonLoadMoreTrigger(
    val section: SectionWrapper,
    val dispatcher: HomeSectionAdapter, manager:  LinearLayoutManager
) : InfiniteScrollListener(manager) {
    override fun onLoadMore(current_page: Int) {
        if (section.state == LoadState.LOADED) {
            val data = section.data as? RibbonResponseItem
            if (data?.items?.isNotEmpty() == true) {
                // Requests more only when the item count is a non-zero multiple of 50: 100 items
                // triggers a load and 73 does not.
                if ((data.items?.size ?: 0) % 50 == 0) {
                    // The state is set to LOADING before the dispatch, so further onLoadMore calls
                    // do nothing until something sets it back to LOADED.
                    section.state = LoadState.LOADING
                    dispatcher.tracker.dispatch(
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
