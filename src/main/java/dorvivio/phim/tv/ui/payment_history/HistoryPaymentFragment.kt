/*
 * Lists the user's payment transactions. onViewCreated wires the toolbar back button to pop the
 * back stack and the OK button to NavigateToPaymentAction. It attaches the adapter to the list and
 * registers both observers. Only after that does it set Loading and request the history, whose
 * result HistoryResultObserver receives with the view model.
 */
package dorvivio.phim.tv.ui.payment_history

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import payment.history.HiltPaymentHistoryFragmentBase
import payment.history.HistoryPaymentAdapter
import payment.history.HistoryResultObserver
import payment.history.NavigateToPaymentAction
import payment.history.PaymentHistoryObserver
import app.ui.applyIoMainSchedulers
import app.ui.setOnDebouncedClickListener
import app.ui.subscribeWrapper
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.billing.TransactionHistoryItem
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

class HistoryPaymentFragment : HiltPaymentHistoryFragmentBase() {
    private val viewModel: HistoryPaymentViewModel by viewModels()

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.history_payment
    }

    /**
     * Item clicks do nothing; as a fragment field, the same adapter is reattached each time the
     * view is created.
     */
    val historyAdapter = HistoryPaymentAdapter(object : HistoryPaymentAdapter.ItemClickListener {
        override fun onItemClick(item: TransactionHistoryItem, position: Int) {
            return
        }
    })

    override fun shouldShowToolbar(): Boolean {
        return false
    }

    override fun shouldShowHeader() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup uses a safe call, so a layout without a toolbar skips these steps instead of
        // crashing.
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)
            ?.setNavigationIcon(R.drawable.ic_back_small)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            parentFragmentManager.popBackStack()
        }

        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.title =
            getString(R.string.payment_history_title)
        requireView().findViewById<Button>(R.id.btnOk)
            ?.setOnDebouncedClickListener(action = NavigateToPaymentAction(this))

        requireView().findViewById<RecyclerView>(R.id.rv)?.adapter = historyAdapter

        requireView().findViewById<RecyclerView>(R.id.rv)?.layoutManager =
            LinearLayoutManager(requireContext())

        // 0 handles the events, 1 handles the UI state
        viewModel.events.observe(viewLifecycleOwner, PaymentHistoryObserver(this, 0))
        viewModel.uiState.observe(viewLifecycleOwner, PaymentHistoryObserver(this, 1))
        // Set after the observers are registered, so the state observer receives Loading right
        // away.
        viewModel.mutableUiState.value = HistoryPaymentUiState.Loading
        // One request is made here, with 0 and 100 as its arguments.
        viewModel.repository.billingDataSource.getTransactionHistory(0, 100)
            .applyIoMainSchedulers()
            .subscribeWrapper(HistoryResultObserver(viewModel = viewModel))
    }

    /**
     * Returns null before the view exists or after it is destroyed, so callers then change
     * nothing.
     */
    fun getViewById(id: Int): View? = view?.findViewById(id)

    /**
     * Only reveals the empty layout after hiding the loading indicator; the list itself is left as
     * it is.
     */
    fun showEmptyState() {
        hideLoading()
        getViewById(R.id.layout_empty)?.visibility = View.VISIBLE
    }

}
