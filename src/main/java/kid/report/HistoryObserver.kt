package kid.report

import androidx.lifecycle.Observer
import dorvivio.phim.tv.shared.models.recomment.DetailWatchResp
import dorvivio.phim.tv.shared.models.recomment.SummaryWatchResp
import dorvivio.phim.tv.ui.user.kid.KidActivityHistoryFragment

/**
 * Observer of the kid activity report; kind 0 takes the summary (time watched per day), kind 1 a
 * page of watched videos (after the load-more row). Each marks its half of the fragment's data-ready pair.
 */
class HistoryObserver(private val fragment: KidActivityHistoryFragment, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (kind == 0) {
            val summary = value as SummaryWatchResp? ?: return
            fragment.timeWatchedAdapter.items = summary.details.orEmpty()
            fragment.timeWatchedAdapter.notifyDataSetChanged()
            fragment.mOnDataReadyObserver = Pair(true, fragment.mOnDataReadyObserver.second)
        } else {
            val detail = value as DetailWatchResp? ?: return
            // The load-more row (a null entry) gives way to the page, and paging may go on.
            fragment.viewWatchedAdapter.items.remove(null)
            fragment.viewWatchedAdapter.items.addAll(detail.data.orEmpty())
            fragment.viewModel.loaded = false
            fragment.viewWatchedAdapter.notifyDataSetChanged()
            fragment.mOnDataReadyObserver = Pair(fragment.mOnDataReadyObserver.first, true)
        }
    }
}
