/*
 * Hides the host activity's soft keyboard, then takes focus off the login password field; if
 * either the activity or the field is missing, that step is skipped.
 */
package telledex

import app.ui.hideKeyboard
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

class ClearPasswordFocusAction(val fragment: LoginFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.getHostActivity()?.hideKeyboard()
        (fragment.findViewCached(R.id.etPass) as? CustomInput)?.clearFocus()
    }
}
