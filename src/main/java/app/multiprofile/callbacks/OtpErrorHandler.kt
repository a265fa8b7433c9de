/*
 * Handles a failed code check on the forgot-PIN screen. It counts the attempt on the fragment,
 * clears the input, shows the error view with the invalid-code message, and on code 404 calls
 * requestForgotPin.
 */
package app.multiprofile.callbacks

import android.widget.TextView
import app.ui.show
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.user.multi_profile.ForgotPassFragment

class OtpErrorHandler(private val fragment: ForgotPassFragment) : (Int?) -> Unit {
    override fun invoke(errorCode: Int?) {
        // Leave the screen after too many failed attempts
        fragment.otpAttempts++
        if (fragment.otpAttempts >= 6) {
            fragment.findNavController().navigateUp()
        }
        fragment.view?.findViewById<CustomInput>(R.id.inputPassWord)?.apply {
            setInputTextView("")
        }
        fragment.view?.findViewById<TextView>(R.id.tv_error)?.apply {
            show()
        }
        fragment.view?.findViewById<TextView>(R.id.tv_error)?.apply {
            text = fragment.getString(R.string.multi_profile_error_invalid_otp_code)
        }
        // A null code, like any code other than 404, skips this step.
        if (errorCode == 404) {
            fragment.requestForgotPin()
        }
    }
}
