package telledex

import app.tracking.FlowEventTracker
import app.popup.PopupDialog
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment
import app.ui.subscribeWithResult

/**
 * Popup listener asking whether to keep the entered password for biometric sign-in; credential may
 * be null or empty.
 */
class CreatePasswordAuthCallback(
    private val fragment: CreatePasswordFragment,
    private val credential: String?
) : PopupDialog.PopupListener {
    override fun onCancel(any: Any) = onCancel()
    // The offer's close (X) is its way out: it goes on as "not now" does.
    override fun onClose() = onCancel()

    /**
     * Declining clears any stored credential, then reports false.
     */
    override fun onCancel() {
        fragment.viewModel.getConfig().trackClose("sign_in_biometric")
        fragment.viewModel.appStore.clearEncryptedCredential()
        fragment.navigateAfterSignUp(false)
    }

    override fun onConfirm(any: Any) {
        fragment.viewModel.getConfig().trackNext("sign_in_biometric")
        // A null or empty credential skips encryption and goes on without biometrics.
        if (!credential.isNullOrEmpty()) {
            // Encrypt the entered password and store the result once the user accepts biometrics
            fragment.viewModel.addDisposable(
                fragment.authenticator.encrypt(credential).subscribeWithResult<String>(
                    CreatePasswordResultHandler(fragment)
                )
            )
        } else {
            fragment.navigateAfterSignUp(false)
        }
    }

    override fun onLogin(any: Any) {

    }
}
