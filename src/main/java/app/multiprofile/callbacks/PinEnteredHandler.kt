/*
 * After a PIN is entered, hands it to InputPinFragment.updatePinState, disables the confirm button
 * and clears both PIN inputs.
 */
package app.multiprofile.callbacks

import android.widget.Button
import dorvivio.phim.tv.R.id as ViewIds
import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment
import dorvivio.phim.tv.ui.user.multi_profile.InputPinWidget

class PinEnteredHandler(private val fragment: InputPinFragment) : (Int) -> Unit {
    override fun invoke(pin: Int) {
        // Each view lookup is nullable, so a missing view is skipped; the repeat field is cleared
        // with argument 0 and the main field with 400L.
        InputPinFragment.updatePinState(fragment, pin)
        (fragment.findCachedViewById(ViewIds.btnConfirm) as Button?)?.isEnabled = false
        (fragment.findCachedViewById(ViewIds.edt_input_pin_repeat) as InputPinWidget?)?.let {
            it.clearPinText(0)
        }
        (fragment.findCachedViewById(ViewIds.edt_input_pin) as InputPinWidget?)?.let {
            it.clearPinText(400L)
        }
    }
}
