/*
 * When the enable-biometric result succeeds, stores the login view model's username as the
 * fragment's biometric data and shows a success toast; any other status does nothing.
 */
package telledex

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

class BiometricEnableResultHandler(
    private val result: Result<String>,
    private val fragment: LoginFragment
) : () -> Unit {
    override fun invoke() {
        if (result.status == Result.Status.SUCCESS) {
            fragment.preferences.biometricData = fragment.loginViewModel.username
            fragment.showToast(fragment.getString(R.string.biometric_auth_enable_success))
        }
    }
}
