package app.ribbon

import androidx.recyclerview.widget.LinearLayoutManager
import app.common.InfiniteScrollListener
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

internal class LoadMoreScrollListener(
    private val wrapper: SectionWrapper,
    private val adapter: HomeSectionAdapter,
    layoutManager: LinearLayoutManager,
) : InfiniteScrollListener(layoutManager) {
    /**
     * The page argument is unused. Example: 100 items gives 100 % 50 == 0 and loads more; 73 items
     * stops.
     */
    override fun onLoadMore(page: Int) {
        // Only a full page of 50 items can be followed by more
        if (wrapper.state == LoadState.LOADED && wrapper.data is RibbonResponseItem &&
            !(wrapper.data as RibbonResponseItem).items.isNullOrEmpty() && (wrapper.data as RibbonResponseItem).items!!.size % 50 == 0
        ) {
            // Set to LOADING before the event so further scroll callbacks fail the LOADED check
            // until the state is reset.
            wrapper.state = LoadState.LOADING
            adapter.tracker.track(ActionWrapper("ui/ribbon/item/load_more", wrapper))
        }
    }
}
