package app.ui.otp

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment

internal class BiometricEnableResultLambda(private val result: Result<String>, private val fragment: AuthenOtpFragment) : () -> Unit {
    override fun invoke() {
        // On any non-success status this does nothing: no toast and no saved biometric account.
        if (result.status == Result.Status.SUCCESS) {
            fragment.showToast(fragment.getString(R.string.biometric_auth_enable_success))
            fragment.preferenceStorage.biometricData = fragment.authenOtpViewModel.region
        }
    }
}
