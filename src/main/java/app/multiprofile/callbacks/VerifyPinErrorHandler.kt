/*
 * Shows an error message for a failed PIN check. For code 109 it also reloads profiles, passing
 * LobbyRetryAction, which navigates the lobby to home.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class VerifyPinErrorHandler(
    private val fragment: LobbyFragment
) : (Int) -> Unit {

    override fun invoke(errorCode: Int) {
        // 109: the selected user no longer exists, reload the profiles
        if (errorCode == 109) {
            fragment.showMessage(fragment.getString(R.string.multi_profile_user_not_found))
            fragment.lobbyViewModel.loadProfiles(LobbyRetryAction(fragment))
        } else {
            fragment.showMessage(fragment.getString(R.string.multi_profile_error_msg))
        }
    }
}
