/*
 * Handles a tap on the phone sign-in option: it logs an analytics event, then either navigates to
 * the login screen or sets the shared screen up for phone input. Navigation happens only when the
 * account view model is login-ready and the stored biometric data is not an e-mail address, the
 * inverse of the e-mail handler's test. In input mode the country code comes from the activity
 * view model, and a remote-config flag decides whether the country code can be picked and which
 * placeholder and welcome text show.
 */
package telledex

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import helpers.createPopBackBundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.bytes.navigateSafe
import app.remoteconfig.RemoteConfigHolder
import app.util2.findNavControllerSafe
import app.util2.fromJson
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.onboarding.UserLocalGlobalConfig
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

class PhoneAuthClickHandler(private val fragment: RegisterAccountOrLoginFragment) : () -> Unit {
    override fun invoke() {
        // Track event
        EventProperties().apply {
            eventName = "mobile_authen_button_selected"
            params["flow_name"] = fragment.getRegistrationEventName()
        }.also { AnalyticsManager.trackEvent(it) }

        // Go to the login screen when the saved account is not an e-mail address
        if (fragment.accountViewModel.isLoginReady &&
            !android.util.Patterns.EMAIL_ADDRESS
                .matcher(fragment.preferenceStorage.biometricData).matches()
        ) {
            val popbackAction =
                fragment.arguments?.getInt("POPBACK_ACTION", 0) ?: 0
            // POPBACK_ACTION wins when non-zero; otherwise the current destination id is used, or
            // 0 when there is no nav controller or back stack entry.
            val navigateBackDestinationId = if (popbackAction == 0) {
                fragment.findNavControllerSafe()?.currentBackStackEntry?.destination?.id ?: 0
            } else popbackAction

            val bundle =
                fragment.createPopBackBundle(navigateBackDestinationId).apply {
                    // Unlike the e-mail path, this bundle also carries whether the TVOD flow is
                    // active.
                    putBoolean("IsInTvodFlow", fragment.isInTvodFlow)
                    putString("login_qr_code", fragment.loginQrCode)
                    putInt(
                        "NAVIGATION_REQUEST",
                        NavHostFragment.findNavController(fragment).currentBackStackEntry?.destination?.id ?: 0
                    )
                }
            fragment.findNavControllerSafe()?.navigateSafe(R.id.action_to_loginFragment, bundle)
            return
        }

        fragment.usePhoneLogin = true
        fragment.showErrorMessage("")
        fragment.toggleLoginLayout(true)
        (fragment.findCachedViewById(R.id.etInputPhone) as GlobalInputPhone?)?.show()
        (fragment.findCachedViewById(R.id.tvWelcomeMessage) as AppCompatTextView?)
            ?.text = fragment.resources.getString(R.string.welcome_message_phone)

        // Configure phone input based on country code
        val goGlobalConfig: String? = RemoteConfigHolder.getInstance()?.config?.getString("feature_go_global")
        val userLocalGlobalConfig: UserLocalGlobalConfig? = goGlobalConfig?.fromJson(UserLocalGlobalConfig::class.java)
        // When the remote config, the feature_go_global entry or its enableUsCode value is
        // missing, the country-code picker stays enabled.
        val configEnableUSCode: Boolean = userLocalGlobalConfig?.enableUsCode ?: true

        (fragment.findCachedViewById(R.id.etInputPhone) as GlobalInputPhone?)?.let { layout ->
            layout.setCountryCode(fragment.activityViewModel.dialingCode)

            if (configEnableUSCode) {
                // Only the +1 dialing code gets the global placeholder; any other code gets the
                // regular one.
                val isUsDialing = fragment.activityViewModel.dialingCode == "+1"
                layout.setPlaceholder(
                    if (isUsDialing) fragment.getString(R.string.place_holder_phone_global)
                    else fragment.getString(R.string.place_holder_phone)
                )
                layout.onClickCountryCode = CountryCodePickerAction(fragment, layout)
            } else {
                // With the flag off, no picker action is assigned and the welcome_message_phone_vn
                // text replaces the welcome text set above.
                layout.showArrowDownIcon()
                layout.setPlaceholder(fragment.getString(R.string.place_holder_phone))
                (fragment.findCachedViewById(R.id.tvWelcomeMessage) as AppCompatTextView?)
                    ?.text = fragment.resources.getString(R.string.welcome_message_phone_vn)
            }

            // The field and its error are reset before the delayed coroutine runs, so a previous
            // entry does not carry over.
            layout.getEditText()?.setText("")
            layout.setError("")

            fragment.lifecycleScope.launch(Dispatchers.Main) {
                registerPhoneLaunchCoroutine(200, fragment)
            }
        }
    }
}
