/*
 * Handles the result of encrypting the credential. It saves the encrypted value only on SUCCESS
 * with non-empty data and clears it otherwise. Either way it navigates and reports success, and
 * BiometricEnableResultLambda checks the status again.
 */
package app.ui.otp

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment

internal class BiometricResultHandler(private val fragment: AuthenOtpFragment) : (Result<String>) -> Unit {
    override fun invoke(result: Result<String>) {
        if (result.status == Result.Status.SUCCESS && !result.data.isNullOrEmpty()) {
            fragment.authenOtpViewModel.appSession.saveEncryptedCredential(result.data!!)
        } else {
            fragment.authenOtpViewModel.appSession.clearEncryptedCredential()
        }
        fragment.navigateToAction()
        fragment.onRegisterSuccess(BiometricEnableResultLambda(result, fragment))
    }
}
