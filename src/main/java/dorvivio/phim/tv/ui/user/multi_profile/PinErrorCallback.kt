/*
 * Reacts to a rejected PIN on the input-PIN fragment: code 109 reports a missing user and
 * navigates back, while any other value shows the error label, counts a failed attempt and clears
 * the PIN field.
 */
package dorvivio.phim.tv.ui.user.multi_profile

import android.widget.TextView
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.R
import app.ui.show

class PinErrorCallback(
    val fragment: InputPinFragment,
) : Function1<Int, Unit> {
    override fun invoke(retry: Int) {
        // 109: the profile's user no longer exists
        if (retry == 109) {
            fragment.showMessage(fragment.getString(R.string.multi_profile_user_not_found))
            fragment.findNavController().navigateUp()
            // Returning early skips the error label and leaves failedAttempts unchanged for this
            // case.
            return
        }
        (fragment.findCachedViewById(R.id.tv_error) as TextView?)?.apply {
            text = fragment.getString(R.string.multi_profile_validate_pin_error)
        }
        (fragment.findCachedViewById(R.id.tv_error) as TextView?)?.apply {
            this.show()
        }

        fragment.failedAttempts++
        (fragment.findCachedViewById(R.id.edt_input_pin) as InputPinWidget?)?.clearPinText(
            block = PinLaunchAction(fragment, retry),
        )
    }
}
