package account

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.UpdateUserInfoFragment

/**
 * Watches the current-password field when the screen opens without a setting: the confirm button
 * is enabled once it holds more than 3 characters, the same rule as the password form.
 */
class CurrentPassWatcher(private val fragment: UpdateUserInfoFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        fragment.view?.findViewById<View>(R.id.btnlogin)?.isEnabled = (s?.length ?: 0) > 3
    }
}
