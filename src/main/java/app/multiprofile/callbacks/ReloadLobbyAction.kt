package app.multiprofile.callbacks

import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

/**
 * Reloads the lobby's profiles, as a no-argument action.
 */
class ReloadLobbyAction(private val fragment: LobbyFragment) : () -> Unit {
    override fun invoke() {
        fragment.lobbyViewModel.loadProfiles()
    }
}
