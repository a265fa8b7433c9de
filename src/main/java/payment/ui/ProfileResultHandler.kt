/*
 * Saves a fetched profile and signals success only when it has a non-empty id. A profile without
 * an id just hides loading. Non-success results and null data do nothing.
 */
package payment.ui

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.ui.payment.PaymentViewModel

class ProfileResultHandler(private val model: PaymentViewModel) : Function1<Result<*>, Unit> {

    override fun invoke(result: Result<*>) {
        result.run {
            if (this.status == Result.Status.SUCCESS) {
                data?.apply {
                    // An id that is null or empty counts as missing.
                    if ((this as Profile).id.isNullOrEmpty().not()) {
                        model.preferenceStorage.saveProfile(this)
                        // Success is signalled only after saveProfile has been called.
                        model.successLiveData.value = true
                    } else {
                        model.apply {
                            postUiEvent(EventProperties().apply { eventName = "ui/hide_loading" })
                        }
                    }
                }
            }
        }
    }
}
