/*
 * Listens to the kid-mode exit popup and switches to the chosen profile only when the popup
 * reports a cancel that carries an argument; every other callback does nothing.
 */
package account.helpers

import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.ui.user.AccountFragment
import app.popup.PopupDialog

class KidExitCallback(private val fragment: AccountFragment, private val profile: UserProfile) : PopupDialog.PopupListener {
    override fun onCancel(any: Any) {
        AccountFragment.switchProfile(fragment, profile)
    }

    override fun onCancel() {
    }

    override fun onConfirm(any: Any) {
    }

    override fun onLogin(any: Any) {
    }

}
