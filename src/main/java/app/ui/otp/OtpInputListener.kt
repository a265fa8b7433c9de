/*
 * Connects the OTP text field to the view model: a full code is stored and submitted at once, and
 * an incomplete code clears the stored value.
 */
package app.ui.otp

import android.widget.TextView
import app.dispatch2.UiUtils
import app.otp.OtpCallback
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.otptextview.CustomOtpEditText
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment
import app.ui.makeInvisible

internal class OtpInputListener(private val fragment: AuthenOtpFragment) : OtpCallback {
    override fun onCodeEntered(otp: String) {
        // The code is stored before submitting so the view model holds the value being sent, and
        // the error state is cleared first so an earlier failure does not stay visible.
        fragment.authenOtpViewModel.setOtp(otp)
        UiUtils.hideKeyboard(fragment.context, fragment.view?.findViewById<CustomOtpEditText>(R.id.edt_otp))
        fragment.clearErrorState()
        fragment.authenOtpViewModel.submitOtp(otp)
    }

    override fun onCodeIncomplete() {
        // Clearing the stored OTP means a partly edited code never keeps the last complete value.
        fragment.authenOtpViewModel.setOtp("")
        fragment.view?.findViewById<TextView>(R.id.tv_error)?.let {
            it.makeInvisible()
        }
    }
}
