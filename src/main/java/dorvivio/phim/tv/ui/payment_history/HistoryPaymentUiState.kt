/*
 * Holds the states of the payment history screen. HasData keeps paging fields and items as mutable
 * properties, so they can change after being posted.
 */
package dorvivio.phim.tv.ui.payment_history

import androidx.annotation.Keep
import dorvivio.phim.tv.shared.models.billing.TransactionHistoryItem

@Keep
sealed interface HistoryPaymentUiState {
    object Loading : HistoryPaymentUiState
    data class HasData(
        var hasNext: Boolean,
        var currentPage: Int,
        var items: List<TransactionHistoryItem>
    ) : HistoryPaymentUiState

    object Empty : HistoryPaymentUiState

}
