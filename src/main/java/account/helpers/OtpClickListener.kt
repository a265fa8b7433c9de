/*
 * Click handler for the OTP screen, chosen by type. Type 0 restarts the resend countdown and
 * requests a new OTP; any other type goes back.
 */
package account.helpers

import android.os.Build
import android.view.View
import dorvivio.phim.tv.ui.user.OtpFragment
import dorvivio.phim.tv.v2.DorviVioActivity

class OtpClickListener(private val fragment: OtpFragment, private val type: Int)
    : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // Cancelling first makes start() begin a fresh countdown even while one is
                // running.
                fragment.resendTimer.cancel()
                fragment.resendTimer.start()
                fragment.otpViewModel?.let { callBack ->
                    callBack.register(fragment.registerResponse?.phoneNumber ?: "",
                            fragment.preferenceStorage.appDeviceName, Build.MODEL,
                            fragment.preferenceStorage.appDeviceType)
                }
            }
            else -> (fragment.activity as DorviVioActivity).onBackPressed()
        }
    }

}
