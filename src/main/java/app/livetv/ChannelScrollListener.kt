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
        val lastVisibleItem = gridLayoutManagerRef.element?.l1()
        val ribbonType = arguments.getInt("RIBBON_TYPE", 0)
        // Paging applies only to downward scrolls on ribbon type 4, with a non-empty adapter and
        // pending items.
        if (dy > 0 && ribbonType == 4) {
            if ((host.channelAdapter?.itemCount ?: 0) > 0) {
                if (!host.getLiveTvViewModel()?.pendingRibbonItem?.items.isNullOrEmpty()) {
                    // Request the next page once the last item has been reached
                    val hasMore = lastVisibleItem == gridLayoutManagerRef
                        .element?.T()?.minus(1)
                    // pageOffset is bumped before loading, so later scroll events skip reloading
                    // until the pending metadata page catches up. A null offset restarts from 0.
                    val isNextPage =
                        host.getLiveTvViewModel()?.pageOffset == host.getLiveTvViewModel()?.pendingRibbonItem?.metadata?.page
                    if (hasMore && isNextPage) {
                        val page = host.getLiveTvViewModel()?.pageOffset
                        host.getLiveTvViewModel()?.pageOffset = page?.plus(1) ?: 0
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
