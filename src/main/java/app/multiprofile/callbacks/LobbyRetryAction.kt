/*
 * Navigates the lobby fragment to home when invoked as a no-argument callback.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class LobbyRetryAction(
    private val fragment: LobbyFragment
) : () -> Unit {

    override fun invoke() {
        LobbyFragment.navigateToHome(fragment)
    }
}
