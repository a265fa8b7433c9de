/*
 * Starts the end screen's loading by fetching the content detail through billingRepository. It
 * hands the result, together with this view model, to an EndscreenLoadHandler, while details and
 * billing hold what observers read.
 */
package dorvivio.phim.tv.ui.endscreen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.billing.BillingRepository
import app.billing2.TvodBillingRepository
import app.common2.DisposableViewModel
import app.tornetro.ui.EndscreenLoadHandler
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWrapper
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.detailvod.Details

class EndscreenPlayerViewModel constructor(val endscreenRepository: TvodBillingRepository, private val billingRepository: BillingRepository) : DisposableViewModel() {

    val details: MutableLiveData<Details> = MutableLiveData()
    /**
     * Writable side of billing; both names refer to the same LiveData.
     */
    val billingState: MutableLiveData<TVODBilling> = MutableLiveData()
    val billing: LiveData<TVODBilling> = billingState

    /** Loads the details; a TVOD title (is_premium 5) loads its billing before the details show. */
    fun load(contentId: String) {
        addDisposable(
            billingRepository.fetchContentDetail(contentId).applyIoMainSchedulers()
                .subscribeWrapper(EndscreenLoadHandler(this))
        )
    }
}
