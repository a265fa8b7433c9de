/*
 * Handles a tap on the login button. It logs an analytics event tagged email or mobile, hides the
 * keyboard, then asks the account view model to sign in with the entered password.
 */
package telledex

import app.ui.hideKeyboard
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

internal class LoginButtonAction(private val fragment: LoginFragment) : Function0<Unit> {
    override fun invoke() {
        AnalyticsManager.trackEvent(
            EventProperties().also { properties ->
                properties.eventName = "login button selected"
                properties.params["flow_authen"] =
                    if (fragment.isEmail) "email" else "mobile"
            }
        )
        fragment.getHostActivity()?.hideKeyboard()
        // The username comes from the saved account when useSavedAccount is set, or is empty if
        // none is stored. Phone logins send the activity's country code, or "VN" when it is null.
        // Email logins send an empty code.
        fragment.getAccountViewModel().loginWithPassword(
            username = if (fragment.useSavedAccount) {
                fragment.getPreferenceStorage().getCurrentUserAccount().orEmpty()
            } else {
                fragment.username
            },
            password = fragment.password,
            countryCode = if (fragment.isEmail.not())
                fragment.getActivityViewModel().countryCode ?: "VN"
            else
                "",
            showInvalidPass = fragment.getAccountViewModel().isLoginReady
        )
    }

}
