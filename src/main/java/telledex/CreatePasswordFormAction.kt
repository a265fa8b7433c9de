/*
 * Runs on each edit of the create-password form. It hides the error message, clears the field
 * errors and recomputes whether the register button is enabled.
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

class CreatePasswordFormAction(private val fragment: CreatePasswordFragment) : Function1<Editable?, Unit> {
    /**
     * The edited text is ignored. The button enables when the password length check passes and,
     * for regular registration, the agree box is checked; other registration kinds do not need the
     * box.
     */
    override fun invoke(text: Editable?) {
        (fragment.findCachedView(R.id.tvErrorMsg) as? AppCompatTextView)?.makeInvisible()
        // The confirm field's error is cleared only while it shows no caps-lock warning. A missing
        // field or a true flag leaves the error as it is.
        if ((fragment.findCachedView(R.id.etPassConfirm) as? CustomInput)?.hasWarningCapslock == false)
            (fragment.findCachedView(R.id.etPassConfirm) as? CustomInput)?.setError("")
        (fragment.findCachedView(R.id.etPass) as? CustomInput)?.setError("")
        (fragment.findCachedView(R.id.btnRegister) as? AppCompatButton)?.isEnabled =
            fragment.isPasswordLengthValid() && (
                    !fragment.isRegularRegistration() || (fragment.findCachedView(R.id.cbAgree) as? AppCompatCheckBox)?.isChecked == true)
    }
}
