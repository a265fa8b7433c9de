/*
 * Turns a result into a HistoryPaymentViewModel UI state by writing mutableUiState directly. A
 * Success with a non-empty page becomes HasData, with hasNext true only when hasNextPage equals 1;
 * an empty page and any non-Success result both set Loading.
 */
package payment.history

import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.billing.TransactionHistory
import dorvivio.phim.tv.ui.payment_history.HistoryPaymentUiState
import dorvivio.phim.tv.ui.payment_history.HistoryPaymentViewModel

class HistoryResultObserver(
    private val viewModel: HistoryPaymentViewModel
) : (ResultWrapper<*>) -> Unit {
    override fun invoke(resultWrapper: ResultWrapper<*>) {
        if (resultWrapper is ResultWrapper.Success<*>) {
            val data = resultWrapper.data as TransactionHistory
            if (data.items.isNotEmpty()) {
                viewModel.mutableUiState.value = HistoryPaymentUiState.HasData(
                    hasNext = data.hasNextPage == 1,
                    currentPage = data.pageIndex,
                    items = data.items
                )
            } else {
                viewModel.mutableUiState.value = HistoryPaymentUiState.Loading
            }
        } else {
            viewModel.mutableUiState.value = HistoryPaymentUiState.Loading
        }
    }
}
