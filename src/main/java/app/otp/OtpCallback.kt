/*
 * Receives either the complete entered code or notice that entry is still incomplete.
 */
package app.otp

interface OtpCallback {
	fun onCodeEntered(otp: String)
	fun onCodeIncomplete()
}
