/*
 * Handles the payment login popup: confirming resets the view model's token, payment info and
 * initialized flag, while cancelling may log out and always sends the user to the
 * register-or-login screen.
 */
package dorvivio.phim.tv.v2

import android.net.Uri
import androidx.core.os.bundleOf
import app.bytes.NavigationUtils
import app.popup.PopupDialog
import dorvivio.phim.tv.R

class PaymentLoginListener(
    private val paymentState: String,
    private val activity: DorviVioActivity
) : PopupDialog.PopupListener {
    override fun onConfirm(data: Any) {

        activity.viewModel.tokenLiveData.value = null
        activity.viewModel.initialized = false
        activity.viewModel.updatePaymentInfo("")
        // Clearing a uid-bearing intent URI stops PaymentStateObserver's payment branch from
        // matching it again; a null URI turns into the text null and is left alone.
        if ("${activity.intent.data}".contains("uid")) {
            activity.intent.data = Uri.EMPTY
        }

    }

    override fun onCancel(data: Any) {
        if (paymentState == "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT_TV" ||
            paymentState == "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT_WEB"||
            paymentState == "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT"
        ) {
            activity.logout()
        }
        activity.viewModel.tokenLiveData.value = null
        // POPBACK_ACTION carries the current destination id, which may be null.
        NavigationUtils.navigate(
            activity.navController,
            R.id.action_to_registerAccountOrLoginFragment,
            bundleOf(
                "POPBACK_ACTION" to activity.navController.currentDestination?.id,
                "action_from" to "from_payment"
            )
        )

    }

    override fun onCancel() {
        //empty
    }

    override fun onLogin(data: Any) {

    }
}
