/*
 * Runs when the email update succeeds. It hides the keyboard and the API error, then either hands
 * the email back to the previous screen or confirms with a toast and an "update_mail" analytics
 * event, and finally navigates up.
 */
package update.email

import app.common2.showToast
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputEditText
import app.ui.hide
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.SettingVO
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment

class EmailUpdateSuccessAction(
    val fragment: UpdateEmailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.hideKeyboard()
        fragment.view?.findViewById<AppCompatTextView>(R.id.tvErrorApi)?.hide()
        // The SETTING argument is read as a SettingVO when present; if it is absent or of another
        // type, the safe cast gives null and the else branch runs.
        val setting = fragment.arguments?.getSerializable("SETTING") as? SettingVO
        // For the kid-report setting, the trimmed text of etInputEmail is stored under "EMAIL_REPORT" in
        // the previous back-stack entry's arguments. No toast or analytics event is sent.
        if (setting?.id == "email_report_kid") {
            val navController = fragment.findNavControllerSafe()
            // Writing into the previous entry's arguments Bundle lets that screen read
            // EMAIL_REPORT; with no previous entry or no arguments, nothing is stored.
            val data = navController?.previousBackStackEntry?.arguments
            data?.let {
                it.putString(
                    "EMAIL_REPORT",
                    fragment.view?.findViewById<TextInputEditText>(R.id.etInputEmail)?.text?.toString()?.trim() ?: ""
                )
            }
        } else {
            fragment.showToast(fragment.resources.getString(R.string.update_success))
            val eventProperties = EventProperties().apply {
                eventName = "update_mail"
            }

            AnalyticsManager.trackEvent(eventProperties)
        }
        // Navigation up happens in both branches, after the email has been stored or the toast
        // shown.
        NavHostFragment.findNavController(fragment).navigateUp()
    }
}
