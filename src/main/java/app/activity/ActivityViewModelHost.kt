package app.activity

import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.billing.PaymentConversion
import dorvivio.phim.tv.shared.models.event.EventProperties

interface ActivityViewModelHost {

    /**
     * force defaults to false, so a bare refresh() is not forced.
     */
    fun refresh(force: Boolean = false)

    fun postEvent(event: EventProperties)

    fun loadAppConfig()

    fun fetchPaymentConversion(hasActivePremium: Boolean, vararg targets: MutableLiveData<PaymentConversion>?)

    /** Loads the user (when logged in) and the menu; without a token a guest session comes first. */
    fun refreshSession(isLoginFlow: Boolean)

    fun loadUserGroup(shouldNotify: Boolean)

    fun loadUserAccount()

    fun createGuestSession(onSuccess: () -> Unit)

    fun isNotificationPopupActive(): Boolean

    fun checkPaymentPermissionDaily()

    fun refreshToken()
}
