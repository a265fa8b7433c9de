package dorvivio.phim.tv.ui.payment.tvod

import androidx.lifecycle.LiveData
import api.ApiClient2
import api.DorviVioApi
import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import app.tracking.OptionAdapter
import app.billing2.BillingDataSourceHolder
import app.billing2.TvodBillingRepository
import app.common2.DisposableViewModel
import app.common.ErrorResponseParser
import app.analytics.TrackerDispatcher
import app.prefs.AppPreferences
import app.ui.SingleLiveEvent
import dorvivio.phim.tv.shared.models.event.EventProperties

class TVODPaymentResultViewModel(
    val preferenceStorage: AppPreferences,
    val billingDataSource: BillingDataSourceHolder,
    val tvodRepository: TvodBillingRepository,
    val eventTracker: OptionAdapter
) : DisposableViewModel() {
    /**
     * The fragment writes this directly; uiState exposes the same instance as read-only.
     */
    var mutableUiState = MutableLiveData<TVODPaymentResultUiState>()
    val uiState: LiveData<TVODPaymentResultUiState> = mutableUiState

    var mutableEvents = SingleLiveEvent<EventProperties>()
    val events: LiveData<EventProperties> = mutableEvents
    /**
     * Created on first use only.
     */
    val tvodResultHelper by lazy() {
        ErrorResponseParser()
    }

    // Sends the email that the order's receipt goes to.
    fun fetchBilling(email: String, orderId: String): Observable<String> =
        ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java).fetchTransactionResult(email, orderId)

    /** What the screen's buttons reach through the view model: the tracker its events go to and reset. */
    @JvmField
    val services = Services()

    inner class Services {
        /** The fragment hands its PaymentTracker's dispatcher over once it is injected. */
        @JvmField
        var analytics: TrackerDispatcher? = null

        /** Before the screen is left for the lobby: drops the requests the view model still holds. */
        fun reset() {
            clearDisposables()
        }
    }

}
