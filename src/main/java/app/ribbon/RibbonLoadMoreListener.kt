/*
 * Asks for the next page of a ribbon section when the scroll listener reports the end of the list.
 * It does this by switching the section to LOADING and dispatching a load_more action through the
 * adapter's tracker.
 */
package app.ribbon

import androidx.recyclerview.widget.LinearLayoutManager
import app.common.InfiniteScrollListener
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

internal class RibbonLoadMoreListener(
    private val section: SectionWrapper,
    private val dispatcher: HomeSectionAdapter,
    layoutManager: LinearLayoutManager
) : InfiniteScrollListener(layoutManager) {
    override fun onLoadMore(current_page: Int) {
        if (section.state == LoadState.LOADED && section.data is RibbonResponseItem) {
            val data = (section.data as? RibbonResponseItem)?.takeIf { !it.items.isNullOrEmpty() }
            data?.let {
                // load more only while the item count is a multiple of 50
                if ((section.data as? RibbonResponseItem)?.items?.size?.rem(50) == 0) {
                    // Set before dispatching so that later scroll callbacks fail the LOADED check
                    // until the section is loaded again. For example, 100 items dispatch and 73 do
                    // not.
                    section.state = LoadState.LOADING
                    dispatcher.tracker.dispatch(ActionWrapper("ui/ribbon/item/load_more", section))
                }
            }
        }
    }
}
