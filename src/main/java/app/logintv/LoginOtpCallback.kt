/*
 * Ties OTP entry to the login button: a full code enables it and is stored on the fragment, an
 * incomplete one disables it and clears the stored code.
 */
package app.logintv

import android.widget.Button
import app.otp.SmartTvOtpCallback
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.more.loginsmarttv.LoginSmartTvFragment

internal class LoginOtpCallback(private val fragment: LoginSmartTvFragment) :
    SmartTvOtpCallback {
    override fun onCodeEntered(otp: String) {
        fragment.view?.findViewById<Button>(R.id.btnLogin)?.isEnabled = true
        fragment.otpCode = otp
    }

    override fun onCodeIncomplete() {
        fragment.view?.findViewById<Button>(R.id.btnLogin)?.isEnabled = false
        fragment.otpCode = ""
    }
}
