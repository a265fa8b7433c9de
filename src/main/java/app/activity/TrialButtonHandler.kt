/*
 * Answers the trial popup's buttons: confirm and the one-argument cancel both clear the stored
 * pending trial first, log an event, then navigate; the login and no-argument cancel callbacks do
 * nothing.
 */
package app.activity

import app.popup.PopupDialog
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.DorviVioActivity
import app.bytes.NavigationUtils

class TrialButtonHandler(private val owner: PopupDialog, private val activity: DorviVioActivity, private val personalize: Boolean) : PopupDialog.PopupListener {
    override fun onLogin(any: Any) {
        // nothing
    }

    override fun onConfirm(any: Any) {
        owner.preferenceStorage.setPendingTrial(null)

        val props = EventProperties()
        props.eventName = "trial button selected"
        AnalyticsManager.trackEvent(props)

        // With personalize set the genre screen opens directly; otherwise
        // showPersonalizeOrWelcome(false) picks the next screen.
        if (personalize) {
            activity.navController.navigate(R.id.genrePersonalizeFragment)
        } else {
            activity.showPersonalizeOrWelcome(false)
        }
    }

    override fun onCancel(any: Any) {
        owner.preferenceStorage.setPendingTrial(null)

        val props = EventProperties()
        props.eventName = "registration button selected"
        // The label comes from the top back-stack entry and is null when there is no entry or no
        // label is set.
        props.params["current_page"] = activity.navController.currentBackStackEntry?.destination?.label
        props.params["popup_name"] = "Dùng thử"
        AnalyticsManager.trackEvent(props)

        NavigationUtils.navigate(activity.navController, R.id.action_to_registerAccountOrLoginFragment)
    }

    override fun onCancel() {
        // nothing
    }
}
