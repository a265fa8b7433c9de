/*
 * Records the chosen profile on the lobby fragment, then opens PIN input for it, passing false;
 * otherwise it matches SelectProfileAction.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class SelectProfileActionAlt(
    private val fragment: LobbyFragment,
    private val profile: UserProfile
) : () -> Unit {

    override fun invoke() {
        fragment.selectedProfile = profile
        LobbyFragment.navigateToInputPin(fragment, profile, false)
    }
}
