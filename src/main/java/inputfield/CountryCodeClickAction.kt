/*
 * An action that first hides the soft keyboard for the given focus view, if there is one, and then
 * runs the phone field's country-code callback.
 */
package inputfield

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone

class CountryCodeClickAction constructor(
    val phone: GlobalInputPhone,
    val focusView: Any?
) : Function0<Unit> {
    override fun invoke() {
        val ct = phone.context
        (focusView as View?)?.let {
            val mInputMethodManager: InputMethodManager =
                ct.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            mInputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
        phone.onClickCountryCode.invoke()
    }
}
