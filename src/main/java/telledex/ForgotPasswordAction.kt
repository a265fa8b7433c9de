package telledex

import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

internal class ForgotPasswordAction(val fragment: LoginFragment) : Function0<Unit> {
    override fun invoke() {
        val model = fragment.getAccountViewModel()
        // An empty username field falls back to the saved account, but only when isLoginReady is
        // true.
        val username = if (fragment.username.isEmpty() && fragment.getAccountViewModel().isLoginReady) {
            fragment.getPreferenceStorage().getCurrentUserAccount().orEmpty()
        } else {
            fragment.username
        }
        val countryCode = if (!fragment.isEmail) fragment.getActivityViewModel().countryCode else ""
        // For email, countryCode is "", which is not null, so "VN" applies only when a phone
        // country code is null. The model shows loading and posts the answer to otpLive.
        model.requestForgotPasswordOtp(username, countryCode ?: "VN")
        // The event is sent as soon as the request starts, whether or not it succeeds.
        AnalyticsManager.trackEvent(
            EventProperties().also { properties ->
                properties.eventName = "forgot_password_button_selected"
                properties.params["flow_authen"] =
                    if (fragment.isEmail) "email" else "mobile"
            }
        )
    }

}
