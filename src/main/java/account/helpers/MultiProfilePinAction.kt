/*
 * Starts PIN confirmation for a profile chosen on the account screen.
 */
package account.helpers

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.bytes.navigateSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.ui.user.AccountFragment

class MultiProfilePinAction(private val accountFragment: AccountFragment, private val profile: UserProfile) : () -> Unit {
    override fun invoke() {
        // Set before navigating, so the account screen keeps the chosen profile. AccountObserver
        // compares its id with the stored current profile id when the profile list arrives.
        accountFragment.selectedProfile = profile
        // The arguments ask for CONFIRM_PIN with edit mode off and pass the profile object itself.
        accountFragment.findNavController().navigateSafe(R.id.action_to_inputPinFragment,
                bundleOf("MP_INPUT_PIN_TYPE" to "CONFIRM_PIN",
                        "MULTI_PROFILE_USER_INFO" to profile,
                        "MP_IS_EDIT_MODE" to false))
    }
}
