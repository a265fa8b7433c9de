/*
 * Holds the state for the intro screen. The billing repository and content source are public for
 * callers to use. Details and billing each come as a mutable LiveData paired with a read-only view
 * of it.
 */
package dorvivio.phim.tv.ui.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.billing2.TvodBillingRepository
import app.common2.DisposableViewModel
import app.tornetro.TvodContentSource
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.detailvod.Details

class SimplePlayerIntroViewModel (val repository: TvodBillingRepository, val detailsSource: TvodContentSource) : DisposableViewModel() {

    /**
     * Public and mutable, so anything holding the view model can push values that details
     * observers then receive.
     */
    val detailsMutable = MutableLiveData<Details>()
    val details: LiveData<Details> = detailsMutable

    val billingMutable = MutableLiveData<TVODBilling>()
    val billing: LiveData<TVODBilling> = billingMutable

}
