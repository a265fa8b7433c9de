/*
 * Consumes the onboarding action and QR code extras from the activity intent once: it routes to
 * the register, login or payment screens or to a deep link, then clears both extras and cancels
 * the scope.
 */
package dorvivio.phim.tv.v2

import android.net.Uri
import androidx.core.os.bundleOf
import app.bytes.NavigationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import dorvivio.phim.tv.R

internal fun CoroutineScope.handleOnboardingAction(activity: DorviVioActivity) {
    val qr = activity.intent.getStringExtra("login_qr_code") ?: ""
    val action = activity.intent.getStringExtra("primary_action_on_boarding")

    action?.let {
        when (action) {
            "register" -> {
                openRegisterOrLogin(activity, true, qr)
            }
            "login_qr_code" -> {
                if (qr.isNotEmpty()) {
                    openRegisterOrLogin(activity, true, qr)
                }
            }
            "payment" -> {
                val myBundle = bundleOf("CURRENT_PAGE" to "onboarding")
                NavigationUtils.navigate(activity.navController, R.id.action_to_paymentFragment, myBundle)
                if (qr.isNotEmpty()) {
                    openRegisterOrLogin(activity, false, qr)
                }
            }
            else -> {}
        }
    }

    // Runs after the when block; for a deep link, the flag passed below is true only if the action
    // contains payment, since the prefix check always holds here.
    if (action?.startsWith("vieonapp://") == true) {
        NavigationUtils.navigate(activity.navController, Uri.parse(action))
        if (qr.isNotEmpty()) {
            openRegisterOrLogin(activity, action.startsWith("vieonapp://") && action.contains("payment"), qr)
        }
    }

    // Removing the extras stops a later call from repeating the same navigation.
    activity.intent?.removeExtra("primary_action_on_boarding")
    activity.intent?.removeExtra("login_qr_code")
    cancel()

}
