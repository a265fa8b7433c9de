package account.helpers

import app.popup.PopupDialog
import extensions.subscribeResult
import tracking.BiometricTracker
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment

class BiometricAuthCallback(private val fragment: ForgotResultOTPFragment, private val credential: String?) : PopupDialog.PopupListener {
    override fun onLogin(any: Any) {
    }

    override fun onConfirm(any: Any) {
        (fragment.viewModel().tracker() as BiometricTracker).trackSuccess()
        // A null or empty credential skips encryption, so no result handler runs.
        credential?.takeIf { it.isNotEmpty() }?.run {
            fragment.disposables?.add(subscribeResult(fragment.authenticator.encrypt(this), ForgotResultOtpResultHandler(fragment)))
        }
    }

    override fun onReject(any: Any) {
    }

    /**
     * Cancel clears any stored credential, then finishes with false.
     */
    override fun onCancel() {
        (fragment.viewModel().tracker() as BiometricTracker).trackFailure("sign_in_biometric")
        fragment.viewModel().credentialStore.clear()
        fragment.onBiometricFinished(false)
    }
}
