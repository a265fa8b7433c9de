/*
 * An InfiniteScrollListener that asks for the next batch of a ribbon section by dispatching a
 * load_more action through the HomeSectionAdapter's tracker, once the checks below pass. The page
 * argument is not used.
 */
package app.ribbon

import androidx.recyclerview.widget.LinearLayoutManager
import app.common.InfiniteScrollListener
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class LoadMoreScrollListener2(
    private val section: SectionWrapper,
    private val dispatcher: HomeSectionAdapter,
    manager: LinearLayoutManager
) :
    InfiniteScrollListener(manager) {
    override fun onLoadMore(page: Int) {
        if (section.state != LoadState.LOADED)
            return

        if (section.data !is RibbonResponseItem)
            return

        // Ask for more only while the loaded item count is a non-zero multiple of 50
        (section.data as? RibbonResponseItem)?.items.let { items ->
            when {
                items == null -> return
                items.isEmpty() -> return
                items.size.mod(50) != 0 -> return
                else -> {}
            }
        }


        // Marking LOADING before the dispatch makes later scroll callbacks return at the first
        // check until the state is set back to LOADED. For example, 100 items request more, while
        // 73 do not.
        section.state = LoadState.LOADING
        dispatcher.tracker.dispatch(
            ActionWrapper(
                "ui/ribbon/item/load_more",
                section
            )
        )
    }
}
