/*
 * Holds the payment history screen's state. The fragment writes mutableUiState directly, observes
 * uiState and events, and fetches through repository.
 */
package dorvivio.phim.tv.ui.payment_history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.billing2.BillingDataSourceHolder
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import dorvivio.phim.tv.shared.models.event.EventProperties

class HistoryPaymentViewModel(val repository: BillingDataSourceHolder) :
    DisposableViewModel() {
    val mutableUiState = MutableLiveData<HistoryPaymentUiState>()
    val uiState: LiveData<HistoryPaymentUiState> = mutableUiState
    val events: SingleLiveEvent<EventProperties> = SingleLiveEvent()

}
