/*
 * Starts loading the next page of a ribbon's channel grid while the user scrolls down. Each scroll
 * event checks that the ribbon type read from the arguments is 4, that the host's adapter has
 * items and that the view model's ribbon has items. It then asks the host to load more only when
 * the last item is visible and the view model's page counter equals the page in the ribbon
 * metadata. The layout manager is read through a shared reference, so it may be set after this
 * listener is created.
 */
package app.livetv

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

class ChannelScrollListener(
    private val gridLayoutManagerRef: Ref.ObjectRef<GridLayoutManager?>,
    private val arguments: Bundle,
    private val host: LiveTvChannelFragment,
    private val ribbonId: String?
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        super.onScrolled(recyclerView, dx, dy)
        // The reference is read on every event, so a layout manager assigned after construction is
        // picked up.
        val lastVisibleItem = gridLayoutManagerRef.element?.findLastVisibleItemPosition()
        val ribbonType = arguments.getInt("RIBBON_TYPE", 0)
        // Only downward scrolls count. A missing RIBBON_TYPE argument reads as 0, which never
        // pages.
        if (dy > 0 && ribbonType == 4) {
            if ((host.channelAdapter?.itemCount ?: 0) > 0) {
                if (!host.getLiveTvViewModel()?.channelRibbon?.items.isNullOrEmpty()) {
                    // Request the next page once the last item has been reached
                    val hasMore = lastVisibleItem == gridLayoutManagerRef
                        .element?.itemCount?.minus(1)
                    // ribbonPage is bumped before loading, so later scroll events skip reloading
                    // until the pending metadata page catches up. A null offset restarts from 0.
                    val isNextPage =
                        host.getLiveTvViewModel()?.ribbonPage == host.getLiveTvViewModel()?.channelRibbon?.metadata?.page
                    if (hasMore && isNextPage) {
                        val page = host.getLiveTvViewModel()?.ribbonPage
                        // For example, ribbonPage 2 with metadata page 2 becomes 3 and a load
                        // starts.
                        host.getLiveTvViewModel()?.ribbonPage = page?.plus(1) ?: 0
                        host.loadRibbon(
                            ribbonId ?: "",
                            ribbonType
                        )
                    }
                }
            }
        }
    }

}
