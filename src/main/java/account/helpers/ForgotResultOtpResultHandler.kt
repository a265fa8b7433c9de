/*
 * Stores the encrypted credential when encryption succeeds with a non-empty result and clears it
 * in every other case. It records the login type only on success, and it always ends the biometric
 * flow with true.
 */
package account.helpers

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment

class ForgotResultOtpResultHandler(private val fragment: ForgotResultOTPFragment) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        if (it.status == Result.Status.SUCCESS) {
            if (!(it.data as CharSequence?).isNullOrEmpty()) fragment.viewModel().appConfig.saveEncryptedCredential(it.data!! as String)
            else fragment.viewModel().appConfig.clearEncryptedCredential()
        } else fragment.viewModel().appConfig.clearEncryptedCredential()
        // On success the stored login method becomes the login type, even when the encrypted
        // result was empty and got cleared.
        if (it.status == Result.Status.SUCCESS) fragment.preferences().setLoginType(fragment.preferences().loginMethod)
        fragment.onBiometricFinished(true)
    }
}
