/*
 * Runs on each change to the password text: it hides the shared error message, clears field
 * errors, and recomputes whether the register button is enabled from the password length, the
 * registration type and the agreement checkbox.
 */
package telledex

import android.text.Editable
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import app.ui.makeInvisible
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment

class PasswordInputWatcher(private val fragment: CreatePasswordFragment) : (Editable?) -> Unit {
    override fun invoke(s: Editable?) {
        // Hide error messages while user is inputting text
        (fragment.findCachedViewById(R.id.tvErrorMsg) as AppCompatTextView?)?.makeInvisible()
        // The password error is cleared only when no caps-lock warning is showing, so that warning
        // stays visible while typing; a missing field also leaves it alone.
        if ((fragment.findCachedViewById(R.id.etPass) as CustomInput?)?.hasWarningCapslock == false) {
            (fragment.findCachedViewById(R.id.etPass) as CustomInput?)?.setError("")
        }
        (fragment.findCachedViewById(R.id.etPassConfirm) as CustomInput?)?.setError("")
        // Enable the register button for a valid password and, on regular registration, a checked agreement box
        (fragment.findCachedViewById(R.id.btnRegister) as AppCompatButton?)?.let { eButton ->
            eButton.isEnabled = fragment.isPasswordLengthValid() &&
                    (!fragment.isRegularRegistration() ||
                            (fragment.findCachedViewById(R.id.cbAgree) as AppCompatCheckBox?)?.isChecked == true)

        }
    }
}
