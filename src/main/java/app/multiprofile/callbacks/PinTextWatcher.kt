/*
 * Enables the confirm button only when the input is long enough. It needs at least 4 characters
 * when no phone number is stored and at least 6 when one is, and it re-reads the stored number on
 * every edit.
 */
package app.multiprofile.callbacks

import android.text.Editable
import android.widget.Button
import app.ui.TextChangedListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.ForgotPassFragment

class PinTextWatcher(private val fragment: ForgotPassFragment) : TextChangedListener {

    override fun afterTextChanged(editable: Editable?) {
        val phoneNumber = fragment.preferenceStorage.userMobile
        // A null Editable counts as empty text, so the button stays disabled.
        val text = editable?.toString().orEmpty()

        // The minimum input length depends on whether a phone number is stored
        if (phoneNumber.isNullOrEmpty()) {
            fragment.view?.findViewById<Button>(R.id.btnConfirm)?.isEnabled = text.length >= 4
        } else {
            fragment.view?.findViewById<Button>(R.id.btnConfirm)?.isEnabled = text.length >= 6
        }
    }

    /**
     * Intentionally empty, because the button state is set only in afterTextChanged.
     */
    override fun onTextChange(text: String) {
    }
}
