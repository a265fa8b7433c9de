package app.multiprofile.callbacks

import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

/**
 * Wraps reloadLobby as a no-argument action so it can be passed to viewModel.postEvent.
 */
class ReloadLobbyAction(private val fragment: LobbyFragment) : () -> Unit {
    override fun invoke() {
        fragment.reloadLobby()
    }
}
