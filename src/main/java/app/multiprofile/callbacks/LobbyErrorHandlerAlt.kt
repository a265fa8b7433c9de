/*
 * Turns an integer error code into a lobby message: code 109 shows the user-not-found text and
 * reloads profiles through LobbyReloadAction, and any other code shows the generic error.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class LobbyErrorHandlerAlt(private val fragment: LobbyFragment) : (Int) -> Unit {
    override fun invoke(code: Int) {
        if (code == 109) {
            fragment.showMessage(fragment.getString(R.string.multi_profile_user_not_found))
            LobbyReloadAction(fragment).invoke()
        } else {
            fragment.showMessage(fragment.getString(R.string.multi_profile_error_msg))
        }
    }
}
