/*
 * Pages the watch history as the list scrolls. When the last fully visible row is the
 * second-to-last item, no load is running and the list size differs from the reported total, it
 * appends a null load-more row, sets viewModel.loaded and calls loadHistory.
 */
package kid.report

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.ui.user.kid.KidActivityHistoryFragment
import dorvivio.phim.tv.ui.user.kid.KidActivityHistoryViewModel

class HistoryLoadMoreScrollListener(private val manager: LinearLayoutManager?,
    private val fragment: KidActivityHistoryFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // A null layout manager ends the check here.
        val lastVisible = manager?.findLastCompletelyVisibleItemPosition() ?: return
        if (!fragment.viewModel.loaded) {
            val size = fragment.viewWatchedAdapter.items.size
            val total = (fragment.viewModel.detailLiveData.value?.total)
            // Only page further while fewer items are shown than the reported total.
            if (total != size) {
                // Example: with 10 items, loading starts once row 8 is the last fully visible row.
                if (lastVisible == fragment.viewWatchedAdapter.items.lastIndex - 1) {
                    val adapter = fragment.viewWatchedAdapter
                    // A null entry is shown as the load-more row.
                    adapter.items.add(null)

                    adapter.notifyItemInserted(adapter.items.lastIndex)
                    // Set before loading, so further scroll events skip this block and add no
                    // second load-more row.
                    fragment.viewModel.loaded = true
                    // The index of the new null row is passed to loadHistory.
                    fragment.viewModel.loadHistory(adapter.items.lastIndex)
                }
            }
        }
    }
}
