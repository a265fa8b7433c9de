/*
 * Opens the PIN input screen in change mode when the edit-profile PIN toggle is on, logging the
 * choice first. When the toggle is off, nothing happens.
 */
package app.profile.callbacks

import android.widget.ToggleButton
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.bytes.navigateSafe as navigateTo
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment

class EditChangePinAction(
    private val fragment: EditUserProfileFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.requireView().findViewById<ToggleButton>(R.id.toggleSetPinCode).isChecked) {
            fragment.trackProfileEvent("multi_profile_config_choose_change_pin")

            // The current PIN is passed under the MP_PIN key alongside the mode, so the input
            // screen receives both.
            fragment.findNavController().navigateTo(
                R.id.action_to_inputPinFragment,
                bundleOf("MP_INPUT_PIN_TYPE" to "CHANGE_PIN", "MP_PIN" to fragment.pinCode)
            )
        }
    }
}
