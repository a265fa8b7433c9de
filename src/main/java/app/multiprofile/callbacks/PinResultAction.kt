/*
 * Returns the entered PIN to the previous screen by posting it with a true flag under REQ_KEY,
 * then navigates up.
 */
package app.multiprofile.callbacks

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.NavHostFragment
import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment

class PinResultAction(
    private val fragment: InputPinFragment,
    private val pin: String
) : () -> Unit {

    override fun invoke() {
        // Setting the result or finding the NavController throws IllegalStateException when the
        // fragment is detached or has no NavController; the exception is only printed.
        try {
            fragment.setFragmentResult("REQ_KEY", bundleOf("REQ_KEY_RESULT" to true, "MP_PIN" to pin))
            NavHostFragment.findNavController(fragment).navigateUp()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
