/*
 * Completes the repeat-PIN step. Outside repeat mode both PINs go to the view model, with
 * callbacks that pass a token to the fragment or show the PIN error. In repeat mode it navigates
 * to the edit-profile screen with the selected profile, a PIN and a confirm-enabled flag.
 */
package app.multiprofile.callbacks

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment
import dorvivio.phim.tv.ui.user.multi_profile.InputPinWidget

class RepeatPinNavigation(
    private val fragment: InputPinFragment,
    private val firstPin: String,
    private val secondPin: String
) : () -> Unit {
    override fun invoke() {
        if (!fragment.isRepeat) {
            fragment.viewModel.submitPin(
                firstPin,
                secondPin,
                RepeatPinTokenHandler(fragment),
                RepeatPinErrorAction(fragment, secondPin)
            )
        } else {
            val destinationBundle: Bundle = bundleOf(
                "MULTI_PROFILE_USER_INFO" to fragment.viewModel.selectedProfile,
                "MP_PIN" to fragment.view?.findViewById<InputPinWidget>(R.id.edt_input_pin)?.getPinCode().toString(),
                "HAS_ENABLE_CONFIRM_BUTTON" to true
            )
            fragment.findNavController()
                .navigate(R.id.action_to_editUserProfileFragment, destinationBundle)
        }
    }
}
