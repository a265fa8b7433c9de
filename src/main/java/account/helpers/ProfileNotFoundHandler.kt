/*
 * Turns an error code from profile selection into a toast for the user; only the not-found case
 * also refreshes the profile list through the lobby view model.
 */
package account.helpers

import app.common2.showToast
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.AccountFragment

class ProfileNotFoundHandler(private val fragment: AccountFragment) : (Int) -> Unit {
    override fun invoke(code: Int) {
        // 109: the selected profile no longer exists, so the lobby is reloaded
        if (code == 109) {
            fragment.showToast(fragment.getString(R.string.multi_profile_user_not_found))
            fragment.lobbyViewModel.loadProfiles()
        } else {
            fragment.showToast(fragment.getString(R.string.multi_profile_error_msg))
        }
    }
}
