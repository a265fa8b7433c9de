/*
 * Runs as a click action. It logs a first-month trial offer event labelled with the user's tier,
 * then opens the payment flow for the package named by the trigger.
 */
package app.details.actions

import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class FirstMonthTrialOfferAction(
    private val trigger: TriggerObj,
    private val fragment: VideoIntroFragment
) : () -> Unit {
    override fun invoke() {
        val extraInfo = EventProperties().apply {
            eventName = "first_month_trial_offer"
            // Maps the account tier to its analytics label
            params["user_type"] = when (fragment.preferenceStorage.userType) {
                -1 -> "guest"
                1 -> "VIP"
                2 -> "VIP K+"
                3 -> "VIP HBO GO"
                4 -> "All Access"
                else -> "Non VIP"
            }
            params["banner_position"] = "Vi\u0323 tri\u0301 banner n\u0103\u0300m \u01a1\u0309 video intro"
        }
        AnalyticsManager.trackEvent(extraInfo)
        // An empty or non-numeric idCheck, such as "12a", falls back to package 0 instead of
        // throwing.
        val packageID = try {
            if (trigger.idCheck.isNotEmpty()) trigger.idCheck.toInt() else 0
        } catch (e: NumberFormatException) {
            0
        }
        // The event name is passed as the payment source too.
        fragment.showPaymentSuccess(packageID, "first_month_trial_offer")
    }
}
