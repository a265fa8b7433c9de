/*
 * Shows the vote history for one question inside a pager page. On view creation it reads
 * EPISODE_ID from its arguments, requests that question's history through the view model's API
 * client and routes the result to HistoryLoadHandler, which fills historyLiveData. The
 * RecyclerView uses a HistoryAdapter and observes that live data through a CallbackDispatcher
 * bound to this fragment. Loading and refreshing flags come from the parent fragment.
 */
package app.voting.history

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.BaseFragment
import app.dispatch2.CallbackDispatcher
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult

class HistoryFragment : BaseFragment() {
    val viewModel: HistoryViewModel by viewModels()
    val historyAdapter = HistoryAdapter()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments no request is made; an id of -1 from the pager is still requested.
        arguments?.getInt("EPISODE_ID")?.let {
            viewModel.addDisposable(
                viewModel.logger.getVoteHistory(it)
                    .applyIoMainSchedulers()
                    .subscribeWithResult(HistoryLoadHandler(viewModel))
            )
        }

        requireView().findViewById<RecyclerView>(dorvivio.phim.tv.R.id.rv_history).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        requireView().findViewById<RecyclerView>(dorvivio.phim.tv.R.id.rv_history).adapter = historyAdapter

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so a
        // recreated view observes again here.
        viewModel.historyLiveData.observe(viewLifecycleOwner, CallbackDispatcher(this))
    }

    override fun getLayoutResId(): Int {
        return dorvivio.phim.tv.R.layout.fragment_history_result
    }

    /**
     * Falls back to false when there is no parent or it is not a BaseFragment.
     */
    override fun isLoading(): Boolean {
        return (parentFragment as? BaseFragment)?.isLoading() ?: false
    }

    override fun isRefreshing(): Boolean {
        return (parentFragment as? BaseFragment)?.isRefreshing() ?: false
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
