/*
 * Finishes the PIN step. Outside repeat mode it submits both PINs through the view model, sending
 * an access token to the fragment and a failure to the error display. In repeat mode it opens the
 * edit-profile screen instead.
 */
package app.multiprofile.callbacks

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment

class PinEditNavigation(
    private val fragment: InputPinFragment,
    private val firstPin: String,
    private val secondPin: String
) : () -> Unit {
    override fun invoke() {
        if (!fragment.isRepeat) {
            fragment.viewModel.submitPin(
                firstPin,
                secondPin,
                PinFragmentTokenHandler(fragment),
                PinErrorAction(fragment, secondPin)
            )
        } else {
            // The edit screen receives the selected profile, the second PIN and a flag that
            // enables its confirm button.
            val destinationBundle: Bundle = bundleOf(
                "MULTI_PROFILE_USER_INFO" to fragment.viewModel.selectedProfile,
                "MP_PIN" to secondPin,
                "HAS_ENABLE_CONFIRM_BUTTON" to true
            )
            fragment.findNavController()
                .navigate(R.id.action_to_editUserProfileFragment, destinationBundle)
        }
    }
}
