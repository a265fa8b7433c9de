/*
 * Handles the rent or pre-order dialog for a livestream. Continue and dismiss log an event whose
 * name depends on isVip and whose flow name depends on type; continue then asks the view model to
 * rent when signed in, or opens login otherwise. Dismiss and cancel both re-allow playback and
 * send player_resume, but only dismiss logs analytics.
 */
package app.details.actions

import app.common.RibbonActionListener
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment

class LiveStreamRentDialogHandler(
    private val fragment: LiveStreamDetailFragment,
    private val isVip: Boolean?,
    private val type: Any?,
) : RibbonActionListener {
    override fun onAction(action: ActionWrapper) {
        when {
            action.name == "ui/continue" -> {
                val event = EventProperties().apply {
                    // isVip is nullable; only true picks the have_vod name, so false and null both
                    // give the plain event name.
                    this.eventName = if (isVip == true) {
                        "dialog_not_rent_event_have_vod_accept"
                    } else {
                        "dialog_not_rent_event_accept"
                    }

                    // Login is checked first, so a signed-out user counts as guest even if the VIP
                    // flag is set.
                    params["user_type"] = when {
                        !fragment.preferenceStorage.isLoggedIn() -> "guest"
                        fragment.preferenceStorage.isVipUser() -> "VIP"
                        else -> "free"
                    }
                    params["content_name"] = fragment.viewModel.liveStreamDetail.value?.title
                    // The id comes from currentContentId, while the title comes from the loaded
                    // detail.
                    params["content_id"] = fragment.viewModel.currentContentId
                    // type is untyped, so only Int 0 and 1 match: 0 gives sale_pre_order, 1 gives
                    // pre_order, and anything else, null or a Long 0L included, gives rent.
                    params["flow_name"] = if (type == 0) {
                        "sale_pre_order"
                    } else {
                        if (type == 1) {
                            "pre_order"
                        } else {
                            "rent"
                        }
                    }
                }
                AnalyticsManager.trackEvent(event)

                if (fragment.preferenceStorage.isLoggedIn()) {
                    fragment.viewModel.sendEvent(
                        EventProperties().apply {
                            eventName = "ui/ribbon/item/rent"
                            // The raw type value goes unchanged to the view model with the rent
                            // request.
                            params["type"] = type
                        }
                    )
                } else {
                    fragment.navigateToLogin()
                }
            }

            action.name == "ui/dismiss_dialog" || action.name == "ui/cancel_dialog" -> {
                // Both names share the resume path; this check limits analytics to dismiss.
                if (action.name == "ui/dismiss_dialog") {
                    val event = EventProperties().apply {
                        this.eventName = if (isVip == true) {
                            "dialog_not_rent_event_have_vod_close"
                        } else {
                            "dialog_not_rent_event_close"
                        }

                        params["user_type"] = when {
                            !fragment.preferenceStorage.isLoggedIn() -> "guest"
                            fragment.preferenceStorage.isVipUser() -> "VIP"
                            else -> "free"
                        }
                        params["content_name"] = fragment.viewModel.liveStreamDetail.value?.title
                        params["content_id"] = fragment.viewModel.currentContentId
                        params["flow_name"] = if (type == 0) {
                            "sale_pre_order"
                        } else {
                            if (type == 1) {
                                "pre_order"
                            } else {
                                "rent"
                            }
                        }
                    }
                    AnalyticsManager.trackEvent(event)
                }
                fragment.allowPlayback = true
                fragment.viewModel.trackEvent(
                    EventProperties().apply {
                        eventName = "ui/livestream/player_resume"
                    }
                )
            }
        }
    }
}
