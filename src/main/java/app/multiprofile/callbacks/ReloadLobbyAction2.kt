/*
 * Invoking this asks the lobby fragment's view model to reload the profile list.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class ReloadLobbyAction2(private val fragment: LobbyFragment) : () -> Unit {
    override fun invoke() {
        fragment.lobbyViewModel.loadProfiles()
    }
}
