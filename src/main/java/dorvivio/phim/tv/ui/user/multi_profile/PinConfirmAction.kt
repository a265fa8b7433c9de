/*
 * Runs when the PIN is confirmed. It resets the fragment's counter and reads the code from the PIN
 * widget. Outside edit mode it sends the code for verification, with handlers built on the
 * fragment. In edit mode it leaves the PIN screen and opens profile editing, passing the profile
 * and the PIN.
 */
package dorvivio.phim.tv.ui.user.multi_profile

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.multiprofile.callbacks.AccessTokenHandler
import app.multiprofile.callbacks.PinResultAction
import app.bytes.NavigationUtils
import dorvivio.phim.tv.R

class PinConfirmAction(private val fragment: InputPinFragment) : () -> Unit {
    override fun invoke() {
        fragment.counter = 0
        val pin = fragment.view?.findViewById<InputPinWidget>(R.id.edt_input_pin)?.getPinCode().toString()

        when {
            !fragment.isEditProfile -> {
                fragment.viewModel
                    .verifyPin(
                        fragment.viewModel.selectedProfile?.id ?: "",
                        pin,
                        AccessTokenHandler(fragment),
                        PinErrorCallback(fragment)
                    )
            }

            else -> {
                // Nothing happens in edit mode when no profile is selected.
                fragment.viewModel.selectedProfile?.let { profile ->
                    fragment.findNavController().popBackStack()
                    NavigationUtils.navigate(fragment.findNavController(), R.id.action_to_editUserProfileFragment, bundleOf(
                        "MULTI_PROFILE_USER_INFO" to profile,
                        "MP_PIN" to pin
                    ))
                }
            }
        }

    }
}
