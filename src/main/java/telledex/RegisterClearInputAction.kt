/*
 * Resets the register screen's inputs: it clears the phone field and takes focus away from the
 * email field, skipping either view that is not found.
 */
package telledex

import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

class RegisterClearInputAction(private val fragment: RegisterAccountOrLoginFragment) : Function0<Unit> {
    override fun invoke() {
        (fragment.findViewCached(R.id.etInputPhone) as GlobalInputPhone?)?.clearInput()
        (fragment.findViewCached(R.id.etInputEmail) as TextInputEditText?)?.clearFocus()
    }
}
