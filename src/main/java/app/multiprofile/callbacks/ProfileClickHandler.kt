/*
 * Decides what a tap on a lobby profile does. It first logs an add or choose event, then branches.
 * The waiting-add placeholder opens the add-profile screen. In edit mode, the profile is selected
 * with callbacks chosen by whether it has a PIN. Kid profiles are verified directly. Other
 * profiles are selected when they have a PIN, go through an exit-kid popup while child mode is on,
 * or are otherwise verified.
 */
package app.multiprofile.callbacks

import app.bytes.navigateSafe as navigateTo
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment
import androidx.core.os.bundleOf

class ProfileClickHandler(private val fragment: LobbyFragment) :
    ((UserProfile, Int) -> Unit) {
    override fun invoke(profile: UserProfile, pos: Int) {
        // pos is zero-based, so the first card is logged as position 1.
        if (profile.profileType == "profile_waiting_add") {
            fragment.trackLobbyEvent("multi_profile_add", pos + 1)
        } else {
            fragment.trackLobbyEvent("multi_profile_choose", pos + 1)
        }
        if (profile.profileType == "profile_waiting_add") {
            // The names of all current profiles are sent under MP_PROFILE_NAMES. If there is no
            // adapter or no profile list, an empty list is sent.
            val profileNames =
                fragment.profileAdapter?.profiles?.mapTo(
                    arrayListOf()
                ) { it.name }
                    ?: arrayListOf()

            fragment.findNavController().navigateTo(
                R.id.action_to_addUserProfileFragment,
                bundleOf("MP_PROFILE_NAMES" to profileNames)
            )
        } else if (fragment.editMode) {
            fragment.trackLobbyEvent("multi_profile_config_choose", pos + 1)
            // Both calls select the same profile id and differ only in their success and error
            // callbacks.
            if (profile.hasPinCode) {
                fragment.lobbyViewModel.selectProfile(
                    profile.id,
                    SelectProfileAction(fragment, profile),
                    EditModePinErrorHandler(fragment)
                )
            } else {
                fragment.lobbyViewModel.selectProfile(
                    profile.id,
                    EditProfileNavAction(fragment, profile),
                    LobbyErrorHandlerAlt(fragment)
                )
            }
        } else if (profile.isKid) {
            fragment.verifyProfile(profile)
        } else if (!profile.isKid) {
            if (profile.hasPinCode) {
                fragment.lobbyViewModel.selectProfile(
                    profile.id,
                    SelectProfileActionAlt(fragment, profile),
                    LobbyErrorHandler(fragment)
                )
            } else if (fragment.lobbyViewModel.childModeLiveData.value == true) {
                // Child mode is read from the LiveData's current value. A null value counts as
                // off, so the profile then falls through to verifyProfile.
                fragment.showPopup("MULTI_PROFILE_EXIT_KID", profile)
                LobbyFragment.trackUserTypeEvent(fragment, "dialog_logout_kid_mode_load")
            } else {
                fragment.verifyProfile(profile)
            }
        }
    }
}
