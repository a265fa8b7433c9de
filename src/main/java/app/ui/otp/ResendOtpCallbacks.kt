package app.ui.otp

/*
 * The result callbacks of a resent OTP (ResendOtpLambda), one name per flow. Each resend answers
 * with a new OtpResponse, handled as the forgot-password resend's: the new confirmation number,
 * expiry and retry time go to the view model, and a refusal shows the server's message.
 */
internal typealias RegisterCallback = OtpRequestResultHandler
internal typealias UpdatePhoneCallback = OtpRequestResultHandler
internal typealias ProfileCallback = OtpRequestResultHandler
internal typealias RestoreAccountCallback = OtpRequestResultHandler
internal typealias DeleteAccountCallback = OtpRequestResultHandler
