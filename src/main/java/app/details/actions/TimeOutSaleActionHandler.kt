/*
 * Turns actions from the time-out-sale dialog on the live stream detail screen into analytics
 * events, navigation and player state changes. Three branches log an event whose flow_name depends
 * on whether haveVod is exactly true. The continue/rent branch then either posts a rent event or
 * sends the user to login. Dismiss and cancel re-enable playback and post a resume event.
 */
package app.details.actions

import androidx.navigation.fragment.NavHostFragment
import app.common.RibbonActionListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment

/**
 * billing is handed to updateCommentInput when the dialog closes, and a null haveVod is treated
 * like false when flow_name is chosen.
 */
class TimeOutSaleActionHandler(
        private val fragment: LiveStreamDetailFragment,
        private val billing: TVODBilling,
        private val haveVod: Boolean?) : RibbonActionListener {

    override fun onAction(action: ActionWrapper) {
        // Branches are checked in order, and an action name that matches none of them is ignored.
        when {
            action.name == "ui/back_to_home" -> {
                val eventProperty = EventProperties()
                eventProperty.eventName = "dialog_time_out_sale_homepage"
                val params = eventProperty.params
                if (haveVod == true) {
                    params["flow_name"] = "time_out_sale_pre_order_have_vod"
                } else {
                    params["flow_name"] = "time_out_sale_pre_order"
                }
                AnalyticsManager.trackEvent(eventProperty)

                // Pops back to the home destination and keeps it on the stack, since inclusive is
                // false.
                NavHostFragment.findNavController(fragment).popBackStack(R.id.homeFragment, false)
            }

            // Continue and rent share one branch. Logged-in users get a rent event posted to
            // dialogEvents for the fragment's view model to act on; everyone else is sent to login
            // first.
            action.name == "ui/continue" ||
                    action.name == "ui/ribbon/item/rent" -> {
                val eventProperty = EventProperties()
                eventProperty.eventName = "dialog_time_out_sale_select"
                val params = eventProperty.params
                if (haveVod == true) {
                    params["flow_name"] = "time_out_sale_pre_order_have_vod"
                } else {
                    params["flow_name"] = "time_out_sale_pre_order"
                }
                AnalyticsManager.trackEvent(eventProperty)

                if (fragment.preferenceStorage.isLoggedIn()) {
                    fragment.viewModel.dialogEvents.value = EventProperties().also {
                        it.eventName = "ui/ribbon/item/rent"
                        it.params["type"] = 1
                    }
                } else {
                    fragment.navigateToLogin()
                }
            }

            action.name == "ui/dismiss_dialog" -> {
                val eventProperty = EventProperties()
                eventProperty.eventName = "dialog_time_out_sale_close"
                val params = eventProperty.params
                if (haveVod == true) {
                    params["flow_name"] = "time_out_sale_pre_order_have_vod"
                } else {
                    params["flow_name"] = "time_out_sale_pre_order"
                }
                AnalyticsManager.trackEvent(eventProperty)

                // Playback is re-enabled first, then the comment input is refreshed from billing
                // and the player is told to resume.
                fragment.allowPlayback = true
                fragment.updateCommentInput(billing)
                fragment.viewModel.trackingEvents.value = EventProperties().also {
                    it.eventName = "ui/livestream/player_resume"
                }
            }

            // Does the same as dismiss but logs no analytics event.
            action.name == "ui/cancel_dialog" -> {
                fragment.allowPlayback = true
                fragment.updateCommentInput(billing)
                fragment.viewModel.trackingEvents.value = EventProperties().also {
                    it.eventName = "ui/livestream/player_resume"
                }
            }
        }
    }
}
