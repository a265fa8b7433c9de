/*
 * Callback that shows the fragment's PIN error for the PIN it was created with.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment

class PinErrorAction(
    private val fragment: InputPinFragment,
    private val pin: String
) : () -> Unit {
    override fun invoke() {
        InputPinFragment.showPinError(fragment, pin)
    }
}
