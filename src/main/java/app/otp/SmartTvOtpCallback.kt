/*
 * Same two outcomes as OtpCallback: a complete code or an incomplete entry.
 */
package app.otp

interface SmartTvOtpCallback {
    fun onCodeEntered(otp: String)
    fun onCodeIncomplete()
}
