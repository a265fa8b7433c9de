/*
 * Handles a finished PIN entry by passing the state to the fragment's static updater, disabling
 * the confirm button and emptying both PIN widgets.
 */
package app.multiprofile.callbacks

import android.widget.Button
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment
import dorvivio.phim.tv.ui.user.multi_profile.InputPinWidget

class PinCompletionHandler(
    private val fragment: InputPinFragment
) : (Int) -> Unit {
    override fun invoke(state: Int) {
        InputPinFragment.updatePinState(fragment, state)
        
        fragment.view?.findViewById<Button>(R.id.btnConfirm)?.let {
            it.isEnabled = false
        }
        
        // The repeat widget is cleared with 0 and the first widget with 400L, so the two widgets
        // get different clear delays.
        fragment.view?.findViewById<InputPinWidget>(R.id.edt_input_pin_repeat)?.let {
            it.clearPinText(0)
        }
        
        fragment.view?.findViewById<InputPinWidget>(R.id.edt_input_pin)?.let {
            it.clearPinText(400L)
        }
    }
}
