/*
 * Opens the edit-profile screen for one UserProfile when invoked, navigating from the lobby
 * fragment's NavController through NavigationUtils with the profile in the argument bundle.
 */
package app.multiprofile.callbacks

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.bytes.NavigationUtils
import dorvivio.phim.tv.R.id as ViewIds
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class EditProfileNavAction(
    private val fragment: LobbyFragment,
    private val profile: UserProfile
) : () -> Unit {

    override fun invoke() {
        val nav = fragment.findNavController()
        // The profile is stored under MULTI_PROFILE_USER_INFO, the same key PinDialogCallback uses
        // for the selected profile.
        val bundle = bundleOf("MULTI_PROFILE_USER_INFO" to profile)
        NavigationUtils.navigate(nav, ViewIds.action_to_editUserProfileFragment, bundle)
    }
}
