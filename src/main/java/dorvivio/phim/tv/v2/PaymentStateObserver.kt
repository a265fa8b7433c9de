/*
 * Reacts to each assignment of a pair of flags: when the user is logged out or both flags are
 * true, it either starts the payment flow from a uid-bearing payment deep link or hands the intent
 * to handleIntent.
 */
package dorvivio.phim.tv.v2

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class PaymentStateObserver(value: Pair<Boolean, Boolean>, private val activity: DorviVioActivity) :
    ObservableProperty<Pair<Boolean, Boolean>>(value) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: Pair<Boolean, Boolean>,
        newValue: Pair<Boolean, Boolean>
    ) {
        val state = newValue
        if (!activity.preferenceStorage.isLoggedIn() || (state.first && state.second)) {
            if (state.first && state.second) {
                activity.genericLiveData = Pair(false, false)
            }
            if (activity.preferenceStorage.isPaymentEnabled() && "${activity.intent.data}".startsWith(
                    "vieonapp://dorvivio.vn/payment"
                ) && "${activity.intent.data}".contains("uid")
            ) {
                activity.viewModel.initialized = true
                // the uid query parameter holds two parts joined by "_"
                val prodId = activity.intent.data?.getQueryParameter("uid")
                val pair = "${prodId}".split("_")
                // For uid p1_u9, pendingProfileId becomes p1 and selectedMenuPath becomes u9;
                // without an underscore both get the whole value, and a missing uid gives the text
                // null.
                activity.viewModel.pendingProfileId = "${pair.first()}"
                activity.viewModel.selectedMenuPath = (pair.lastOrNull() ?: "")
                if (activity.preferenceStorage.isLoggedIn()) {
                    // The second uid part is compared with the stored user id; when they match, no
                    // dialog is shown.
                    if (activity.preferenceStorage.userId != activity.viewModel.selectedMenuPath) {
                        activity.showPaymentDialog("PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT_TV")
                    }
                } else {
                    activity.showPaymentDialog("PAYMENT_GLOBAL_NON_LOGIN_TV")
                }
            } else {
                activity.handleIntent(activity.intent, true)
            }
        }
    }
}
