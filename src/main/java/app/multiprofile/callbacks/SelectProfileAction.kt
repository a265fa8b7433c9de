/*
 * Records the chosen profile on the lobby fragment, then opens PIN input for it, passing true as
 * the third argument.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class SelectProfileAction(
    private val fragment: LobbyFragment,
    private val profile: UserProfile
) : () -> Unit {

    override fun invoke() {
        fragment.selectedProfile = profile
        LobbyFragment.navigateToInputPin(fragment, profile, true)
    }
}
