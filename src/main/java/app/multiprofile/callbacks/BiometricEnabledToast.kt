/*
 * Shows the biometric-enabled success message on the given lobby fragment when invoked.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class BiometricEnabledToast(
    private val fragment: LobbyFragment
) : () -> Unit {

    override fun invoke() {
        fragment.showMessage(fragment.getString(R.string.biometric_auth_enable_success))
    }
}
