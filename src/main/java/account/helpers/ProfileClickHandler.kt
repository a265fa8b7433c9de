/*
 * Handles a tap on an entry in the account screen's profile list. A tap on the profile already in
 * use is ignored. Otherwise the tap is tracked with a 1-based position (the third row sends 3).
 * The "profile_waiting_add" placeholder then opens the add-profile screen, and a real profile is
 * switched to, possibly after a PIN check or a kid-mode exit popup.
 */
package account.helpers

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.bytes.NavigationUtils
import app.popup.PopupDialog
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.ui.user.AccountFragment

class ProfileClickHandler(private val fragment: AccountFragment) : (UserProfile, Int) -> Unit {
    override fun invoke(model: UserProfile, position: Int) {
        if (fragment.preferenceStorage.currentUserProfileId != model.id) {
            if(model.profileType == "profile_waiting_add")
                AccountFragment.trackLobbyEvent(fragment, "multi_profile_add", position + 1)
            else
                AccountFragment.trackLobbyEvent(fragment, "multi_profile_choose", position + 1)

            if (model.profileType == "profile_waiting_add") {
                val bundle = bundleOf(
                    "MP_PROFILE_NAMES" to ArrayList(fragment.accountAdapter?.profiles?.map { profile -> profile.name } ?: arrayListOf())
                )

                NavigationUtils.navigate(
                    fragment.findNavController(),
                    R.id.action_to_addUserProfileFragment,
                    bundle
                )
            } else {
                // Order matters: a kid profile switches at once, even if it has a PIN; a PIN
                // profile goes through the lobby view model, with ProfileNotFoundHandler taking
                // failure codes; while in child mode, a popup asks first and its cancel performs
                // the switch.
                when {
                    model.isKid -> AccountFragment.switchProfile(fragment, model)
                    model.hasPinCode -> fragment.lobbyViewModel.selectProfile(model.id, MultiProfilePinAction(fragment, model), ProfileNotFoundHandler(fragment))
                    fragment.lobbyViewModel.childModeLiveData.value == true -> {
                        fragment.helper = PopupDialog.newInstance(false).apply {
                            listener = KidExitCallback(fragment, model)
                            setPopupType("MULTI_PROFILE_EXIT_KID")
                        }
                        fragment.helper?.show(fragment.parentFragmentManager, "")
                    }
                    else -> AccountFragment.switchProfile(fragment, model)
                }
            }
        }
    }

}
