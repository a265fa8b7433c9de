/*
 * Answers the offer to turn on biometric sign-in in ForgotResultOTPFragment. Confirming encrypts
 * the credential and passes the result to ForgotResultOtpResultHandler. Cancel, close and cancel
 * with an argument all clear the stored encrypted credential and end the flow with false.
 */
package account.helpers

import app.popup.PopupDialog
import app.tracking.FlowEventTracker
import app.ui.subscribeWithResult
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment

class BiometricAuthCallback(private val fragment: ForgotResultOTPFragment, private val credential: String?) : PopupDialog.PopupListener {
    override fun onLogin(any: Any) {
    }

    override fun onConfirm(any: Any) {
        (fragment.viewModel().authConfig as FlowEventTracker).trackSignInWithBiometric()
        // A null or empty credential skips encryption, so on that path onConfirm never calls
        // onBiometricFinished.
        credential?.takeIf { it.isNotEmpty() }?.run {
            fragment.disposables?.add(fragment.authenticator.encrypt(this).subscribeWithResult(ForgotResultOtpResultHandler(fragment)))
        }
    }

    override fun onCancel(any: Any) = onCancel()
    // The offer's close (X) is its way out: it goes on as "not now" does.
    override fun onClose() = onCancel()

    override fun onCancel() {
        (fragment.viewModel().authConfig as FlowEventTracker).trackClose("sign_in_biometric")
        fragment.viewModel().appConfig.clearEncryptedCredential()
        fragment.onBiometricFinished(false)
    }
}
