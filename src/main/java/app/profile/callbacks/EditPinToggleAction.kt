/*
 * Handles a tap on the edit-profile PIN toggle. It logs whether the toggle is now on or off and
 * refreshes the confirm button. When the toggle is on and the selected profile is known to have no
 * PIN, it opens the PIN input screen in create mode.
 */
package app.profile.callbacks

import android.widget.ToggleButton
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.bytes.navigateSafe as navigateTo
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment

class EditPinToggleAction(
    private val fragment: EditUserProfileFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.requireView().findViewById<ToggleButton>(R.id.toggleSetPinCode).isChecked) {
            fragment.trackProfileEvent("multi_profile_config_choose_create_pin")
        } else {
            fragment.trackProfileEvent("multi_profile_config_choose_close_pin")
        }

        fragment.updateConfirmButtonState()

        if (fragment.requireView().findViewById<ToggleButton>(R.id.toggleSetPinCode).isChecked) {
            // A null profile makes this comparison false, so nothing opens when no profile is
            // selected.
            if (fragment.viewModel.selectedProfile?.hasPinCode == false) {
                fragment.findNavController().navigateTo(
                    R.id.action_to_inputPinFragment,
                    bundleOf("MP_INPUT_PIN_TYPE" to "CREATE_PIN")
                )
            }
        }
    }
}
