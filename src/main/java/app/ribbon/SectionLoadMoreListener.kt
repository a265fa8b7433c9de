/*
 * Starts the next page load of a home ribbon section when its list is scrolled near the end.
 * onLoadMore proceeds only when the section is loaded, holds a non-empty RibbonResponseItem and
 * has an item count that is a whole multiple of 50. It then marks the section as loading and
 * dispatches a load-more action through the home adapter's tracker.
 */
package app.ribbon

import androidx.recyclerview.widget.LinearLayoutManager
import app.common.InfiniteScrollListener
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class SectionLoadMoreListener(
  private val section: SectionWrapper,
  private val homeAdapter: HomeSectionAdapter,
  manager: LinearLayoutManager
) : InfiniteScrollListener(manager) {

  override fun onLoadMore(nextPage: Int) {
    if (section.state != LoadState.LOADED || section.data !is RibbonResponseItem) {
      return
    }

    val hasMoreItems =
      (section.data as? RibbonResponseItem)?.items?.isNotEmpty() == true
    if (!hasMoreItems) {
      return
    }

    // only load more while the item count fills whole pages of 50
    val page = ((section.data as? RibbonResponseItem)?.items?.size ?: 0) % 50
    if (page != 0) {
      return
    }

    // Setting LOADING before the dispatch makes further scroll calls return at the first check
    // until the state becomes LOADED again.
    section.state = LoadState.LOADING
    homeAdapter.tracker.dispatch(ActionWrapper("ui/ribbon/item/load_more", section))
  }
}
