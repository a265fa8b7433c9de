/*
 * Resends the OTP for whichever flow the view model is in. It first logs a resend analytics event
 * and starts SMS user consent, then chooses a request by flowType and sends it to
 * authenticationService. Each subscription is registered through addDisposable. Each response goes
 * to the callback for that flow, and the callback updates the view model.
 */
package app.ui.otp

import app.dispatch2.UiUtils
import com.google.android.gms.auth.api.phone.SmsRetriever
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.DeleteAccountRequest
import dorvivio.phim.tv.shared.models.user.OtpRequest
import dorvivio.phim.tv.shared.models.user.RequestOtpUpdatePasswordData
import dorvivio.phim.tv.shared.models.user.RestoreAccountRequest
import dorvivio.phim.tv.shared.models.user.UpdatePhoneRequest
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers

internal class ResendOtpLambda(private val fragment: AuthenOtpFragment) : () -> Unit {
    override fun invoke() {
        AnalyticsManager.trackEvent(EventProperties().also {
            it.eventName = "resend_otp_selected"
            it.params["flow_authen"] = if (UiUtils.isValidEmail(fragment.authenOtpViewModel.region)) "email" else "mobile"
        })
        // SMS user consent is started once for each of two sender values, before any request goes
        // out.
        SmsRetriever.getClient(fragment.requireActivity()).startSmsUserConsent("DemoApp")
        SmsRetriever.getClient(fragment.requireActivity()).startSmsUserConsent("DEMOAPP")

        with (fragment.authenOtpViewModel) {
            // Any flowType not listed sends no request, but the analytics event and SMS consent
            // above have already run.
            when (flowType) {
                "REGISTER" -> {
                    // The country code is sent only when region is not an email. An email username
                    // gets an empty country code.
                    val phone = if (!UiUtils.isValidEmail(region)) {
                        countryCode.orEmpty()
                    } else ""

                    val request = OtpRequest(
                        username = region,
                        countryCode = phone,
                        deviceId = preferenceStorage.getDeviceId().orEmpty(),
                        deviceName = preferenceStorage.appDeviceName,
                        deviceType = preferenceStorage.appDeviceType
                    )

                    // Device id falls back to an empty string when storage has none, and
                    // RegisterCallback handles the register response.
                    addDisposable(authenticationService.register(request).applyIoMainSchedulers().subscribeWithResult(
                        RegisterCallback(this)
                    ))
                }
                "FROM_FORCE_BIND_PHONE" -> {
                    // This builds the same request and callback as FROM_UPDATE_PHONE_NUMBER:
                    // region as the phone, and an empty string in place of a null country code.
                    val updatePhoneRequest = UpdatePhoneRequest(
                        phone = region,
                        countryCode = countryCode.orEmpty()
                    )

                    addDisposable(authenticationService.updatePhone(updatePhoneRequest).applyIoMainSchedulers().subscribeWithResult(
                        UpdatePhoneCallback(this)
                    ))
                }
                "FORGET_PASS" -> {
                    val phone = if (!UiUtils.isValidEmail(region)) {
                        countryCode.orEmpty()
                    } else ""

                    // The request has the same shape as REGISTER, but its response goes to
                    // OtpRequestResultHandler, which sets phone, lastRequestTime, attemptCount and
                    // the messages.
                    val request = OtpRequest(
                        username = region,
                        countryCode = phone,
                        deviceId = preferenceStorage.getDeviceId().orEmpty(),
                        deviceName = preferenceStorage.appDeviceName,
                        deviceType = preferenceStorage.appDeviceType
                    )

                    addDisposable(authenticationService.requestForgotPasswordOtp(request).applyIoMainSchedulers().subscribeWithResult(
                        OtpRequestResultHandler(this)
                    ))
                }
                "FROM_UPDATE_PASSWORD" -> {
                    // retryLimit is the only request field. ToggleOtpModeLambda reads the same
                    // value as 1 or 2.
                    val request = RequestOtpUpdatePasswordData(retryLimit)
                    addDisposable(authenticationService.requestPasswordUpdateOtp(request).applyIoMainSchedulers().subscribeWithResult(
                        ProfileCallback(this)
                    ))
                }
                "FROM_UPDATE_PHONE_NUMBER" -> {
                    val updatePhoneRequest = UpdatePhoneRequest(
                        phone = region,
                        countryCode = countryCode.orEmpty()
                    )

                    addDisposable(authenticationService.updatePhone(updatePhoneRequest).applyIoMainSchedulers().subscribeWithResult(
                        UpdatePhoneCallback(this)
                    ))
                }
                "FROM_RESTORE_ACCOUNT" -> {
                    // Restoring sends only device details and no username or region.
                    val restoreAccountRequest = RestoreAccountRequest(
                        deviceId = preferenceStorage.getDeviceId().orEmpty(),
                        deviceName = preferenceStorage.appDeviceName,
                        deviceType = preferenceStorage.appDeviceType
                    )

                    addDisposable(authenticationService.restoreAccount(restoreAccountRequest).applyIoMainSchedulers().subscribeWithResult(
                        RestoreAccountCallback(this)
                    ))
                }
                "FROM_ACCOUNT_DELETION" -> {
                    // The deletion request is built with all its defaults.
                    val deleteAccountRequest = DeleteAccountRequest()
                    addDisposable(authenticationService.deleteAccount(deleteAccountRequest).applyIoMainSchedulers().subscribeWithResult(
                        DeleteAccountCallback(this)
                    ))
                }
                else -> {
                }
            }
        }
    }
}
