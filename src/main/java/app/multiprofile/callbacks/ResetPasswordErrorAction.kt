/*
 * Shows the invalid-password error on the forgot-password form and empties the password input.
 * Each view is looked up again through findCachedViewById and skipped if absent.
 */
package app.multiprofile.callbacks

import android.widget.TextView
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.user.multi_profile.ForgotPassFragment

class ResetPasswordErrorAction(
    private val fragment: ForgotPassFragment
) : () -> Unit {

    override fun invoke() {
        (fragment.findCachedViewById(R.id.tv_error) as TextView?)?.apply {
            show()
        }
        (fragment.findCachedViewById(R.id.tv_error) as TextView?)?.text =
            fragment.getString(R.string.multi_profile_error_invalid_password)
        (fragment.findCachedViewById(R.id.inputPassWord) as CustomInput?)?.setInputTextView("")
    }
}
