/*
 * Handles a tap on the e-mail sign-in option: it logs an analytics event, then either jumps to the
 * login screen or switches the current screen into e-mail input mode. The jump happens only when
 * the account view model is login-ready and the stored biometric data matches an e-mail address
 * pattern; otherwise the layout is reset for e-mail and emailFieldDelay later focuses the field.
 * PhoneAuthClickHandler follows the same flow with the e-mail test inverted.
 */
package telledex

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import helpers.createPopBackBundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.bytes.navigateSafe
import app.util2.findNavControllerSafe
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

class EmailAuthClickHandler(private val fragment: RegisterAccountOrLoginFragment) : () -> Unit {
    override fun invoke() {
        // Track event
        EventProperties().apply {
            eventName = "email_authen_button_selected"
            params["flow_name"] = fragment.getRegistrationEventName()
        }.also { AnalyticsManager.trackEvent(it) }

        // Go to the login screen when the saved account is an e-mail address
        if (fragment.accountViewModel.isLoginReady &&
            android.util.Patterns.EMAIL_ADDRESS
                .matcher(fragment.preferenceStorage.biometricData).matches()
        ) {
            val popbackAction =
                fragment.arguments?.getInt("POPBACK_ACTION", 0) ?: 0
            // The return target is the POPBACK_ACTION argument when it is non-zero, else the
            // current destination id, else 0; e.g. with no argument and a current destination,
            // that destination's id is used.
            val navigateBackDestinationId = if (popbackAction != 0)
                popbackAction
            else
                fragment.findNavControllerSafe()?.currentBackStackEntry?.destination?.id ?: 0

            val bundle =
                fragment.createPopBackBundle(navigateBackDestinationId).apply {
                    putString("login_qr_code", fragment.loginQrCode)
                    putInt(
                        "NAVIGATION_REQUEST",
                        NavHostFragment.findNavController(fragment).currentBackStackEntry?.destination?.id ?: 0
                    )
                }
            fragment.findNavControllerSafe()?.navigateSafe(R.id.action_to_loginFragment, bundle)
            return
        }

        // Clearing usePhoneLogin and any shown error before revealing the layout puts the shared
        // screen into e-mail mode.
        fragment.usePhoneLogin = false
        fragment.showErrorMessage("")
        fragment.toggleLoginLayout(true)
        (fragment.findCachedViewById(R.id.textInputLayout) as TextInputLayout?)?.show()
        (fragment.findCachedViewById(R.id.tvWelcomeMessage) as AppCompatTextView?)
            ?.text = fragment.resources.getString(R.string.welcome_message_email)
        (fragment.findCachedViewById(R.id.etInputEmail) as TextInputEditText?)?.let {
            it.setText("")
            // The field is emptied right away, while focus and keyboard follow after a 200 ms
            // delay on the main thread.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                emailFieldDelay(200, fragment)
            }
        }

    }
}
