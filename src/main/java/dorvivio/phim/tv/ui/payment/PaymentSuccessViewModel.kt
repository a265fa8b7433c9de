/*
 * Backs the payment success screen. A refresh request is posted to CacheHolder as a global
 * update_user event rather than made as a call here. A referral from an expiry reminder screen
 * stores the current time in preferences. The fragment observes finishedFlag and eventData.
 */
package dorvivio.phim.tv.ui.payment

import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import app.ui.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import dorvivio.phim.tv.shared.models.event.EventProperties

@HiltViewModel
class PaymentSuccessViewModel @Inject constructor(val prefStorage: AppPreferences) : DisposableViewModel() {

    val finishedFlag = SingleLiveEvent<Boolean>()
    val eventData = SingleLiveEvent<EventProperties>()
    val service = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    fun freshUser() {
        CacheHolder.store(EventProperties().apply { eventName = "global_event/update_user" })
    }

    // Remembers when an expiry reminder screen led the user to pay
    fun saveExpireReminderTime(referalSource: String) {
        // Only these two sources count; any other referral leaves the stored time unchanged.
        if (referalSource == "nearly_expire_fullscreen" || referalSource == "expire_fullscreen") {
            prefStorage.setLastExpireReminderTime(System.currentTimeMillis())
        }
    }
}
