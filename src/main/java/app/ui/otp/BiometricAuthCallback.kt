/*
 * Popup listener for the biometric sign-in offer after registration. Confirming records tracking
 * and encrypts the credential, and BiometricResultHandler then finishes the flow. Cancelling
 * clears any stored encrypted credential and finishes registration right away. onLogin and
 * onCancel(any) do nothing.
 */
package app.ui.otp

import app.popup.PopupDialog
import app.tracking.FlowEventTracker
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment
import app.ui.subscribeWithResult

internal class BiometricAuthCallback(private val fragment: AuthenOtpFragment, private val credential: String?) : PopupDialog.PopupListener {
    override fun onLogin(any: Any) { }

    override fun onConfirm(any: Any) {
        fragment.authenOtpViewModel.config.trackSignInWithBiometric()
        // When the credential is null or empty, confirming only records tracking: nothing is
        // encrypted and the fragment neither navigates nor reports success.
        if (!credential.isNullOrEmpty()) {
            fragment.disposables?.add(fragment.authenticator.encrypt(credential).subscribeWithResult(BiometricResultHandler(fragment)))
        }
    }

    override fun onCancel(any: Any) { }

    override fun onCancel() {
        fragment.authenOtpViewModel.config.trackClose("sign_up_biometric")
        fragment.authenOtpViewModel.appSession.clearEncryptedCredential()
        fragment.navigateToAction()
        // A null follow-up action means no biometric toast is shown and no biometric data is
        // saved.
        fragment.onRegisterSuccess(null)
    }
}
