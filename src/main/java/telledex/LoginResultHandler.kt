/*
 * Reacts to a login result: it saves or clears the encrypted credential, picks a message for the
 * payment or normal flow, and then calls onLoginSuccess on every path. A
 * BiometricEnableResultHandler over the same result is handed to showMessage in every branch
 * except the live stream one.
 */
package telledex

import android.widget.Toast
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

class LoginResultHandler(private val fragment: LoginFragment) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        // Only a successful, non-empty string payload is stored; a failure or empty data clears
        // the saved credential.
        if (result.status == Result.Status.SUCCESS &&
            !(result.data as CharSequence?).isNullOrEmpty()
        ) {
            fragment.viewModel.appConfig.saveEncryptedCredential(result.data!! as String)
        } else {
            fragment.viewModel.appConfig.clearEncryptedCredential()
        }

        val enableStatusCallback = BiometricEnableResultHandler(
            result as Result<String>,
            fragment
        )

        val navController = fragment.findNavControllerSafe()
        val pendingFlowDid = navController?.currentBackStackEntry?.destination?.id
        if (pendingFlowDid == R.id.paymentFragment || fragment.isPaymentFlow) {
            // User is in payment flow, continue it.
            val reloadDataMsg = fragment.resources.getString(R.string.login_continue_payment)
            // Here the message goes into the current back stack entry's arguments instead of being
            // shown, and the biometric callback is not passed on.
            if (fragment.isPaymentFlow && pendingFlowDid == R.id.liveStreamDetailFragment) {
                // Leave the message in the live stream screen's arguments
                fragment.findNavControllerSafe()?.currentBackStackEntry?.arguments?.putString(
                    "MP_TOAST_MESSAGE",
                    reloadDataMsg
                )
            } else {
                // Show message here
                fragment.showMessage(reloadDataMsg, Toast.LENGTH_SHORT, enableStatusCallback)
            }
        } else {
            val mes =
                if (fragment.viewModel.pendingUsername.isNotEmpty()) R.string.restore_account_success
                else R.string.login_success
            // pendingUsername is cleared once the restore text has been chosen over the plain
            // login text, so later logins get the normal message.
            fragment.viewModel.pendingUsername = ""
            fragment.showMessage(
                fragment.resources.getString(mes),
                Toast.LENGTH_SHORT,
                enableStatusCallback
            )
        }
        fragment.onLoginSuccess()
    }
}
