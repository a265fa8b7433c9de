/*
 * Handles a tap on the add-profile PIN toggle. It logs whether the toggle is now on or off. When
 * it is on, it switches the toggle back off and opens the PIN input screen in create mode. The
 * form is marked as edited either way.
 */
package app.profile.callbacks

import android.widget.ToggleButton
import androidx.core.os.bundleOf
import app.bytes.navigateSafe as navigateTo
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment

class AddProfilePinAction(
    private val fragment: AddUserProfileFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.requireView().findViewById<ToggleButton>(R.id.toggleSetPinCode).isChecked) {
            fragment.trackEvent("multi_profile_add_profile_choose_create_pin")
        } else {
            fragment.trackEvent("multi_profile_add_profile_choose_close_pin")
        }

        if (fragment.requireView().findViewById<ToggleButton>(R.id.toggleSetPinCode).isChecked) {
            // Unchecking here means the toggle does not stay on just because it was tapped.
            fragment.requireView().findViewById<ToggleButton>(R.id.toggleSetPinCode).isChecked =
                false
            findNavControllerSafe(fragment)?.navigateTo(
                R.id.action_to_inputPinFragment,
                bundleOf("MP_INPUT_PIN_TYPE" to "CREATE_PIN")
            )
        }
        fragment.isEditing = true
    }
}
