/*
 * Reacts to an error code from a lobby request by showing a toast. Code 109 shows the
 * multi_profile_user_not_found string and also reloads the profiles through ReloadLobbyAction;
 * every other code shows the generic error string.
 */
package app.multiprofile.callbacks

import app.common2.showToast
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class LobbyErrorHandler(private val fragment: LobbyFragment) : (Int) -> Unit {
    override fun invoke(errorCode: Int) {
        if (errorCode == 109) {
            fragment.showToast(fragment.getString(R.string.multi_profile_user_not_found))
            ReloadLobbyAction(fragment).invoke()
        } else {
            fragment.showToast(fragment.getString(R.string.multi_profile_error_msg))
        }
    }
}
