/*
 * Shows the biometric-enable success message on the lobby fragment when invoked as a no-argument
 * callback.
 */
package dorvivio.phim.tv.ui.user.multi_profile

import dorvivio.phim.tv.R

class BiometricEnableSuccessCallback(
    val fragment: LobbyFragment,
) : Function0<Unit> {
    override fun invoke() {
        fragment.showMessage(fragment.getString(R.string.biometric_auth_enable_success))
    }
}
