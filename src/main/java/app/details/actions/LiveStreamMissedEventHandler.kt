/*
 * Handles the missed-event dialog for a livestream. Back-to-home and dismiss each log an event
 * with user type and the title and id of the view model's current detail, then either pop to home
 * or re-allow playback and send a release event; cancel does the latter without logging. The text
 * passed in only chooses the flow name.
 */
package app.details.actions

import app.common.RibbonActionListener
import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment

class LiveStreamMissedEventHandler(
    private val fragment: LiveStreamDetailFragment,
    private val text: String,
) : RibbonActionListener {
    override fun onAction(action: ActionWrapper) {
        when {
            action.name == "ui/back_to_home" -> {
                val event = EventProperties().apply {
                    this.eventName = "dialog_missed_event_homepage"
                    params["user_type"] = if (fragment.preferenceStorage.isVipUser()) "vip" else "free"
                    // Title and id are null when no detail is loaded, and the nulls go into params
                    // as they are.
                    params["content_name"] = fragment.viewModel.liveStreamDetail.value?.title
                    params["content_id"] = fragment.viewModel.liveStreamDetail.value?.id
                    // A non-empty text gives missed_event_have_vod, an empty one plain
                    // missed_event; e.g. text "abc" yields missed_event_have_vod.
                    params["flow_name"] = if (text.isNotEmpty()) {
                        "missed_event_have_vod"
                    } else {
                        "missed_event"
                    }
                }
                AnalyticsManager.trackEvent(event)

                MiscUtils.findNavController(fragment).popBackStack(R.id.homeFragment, false)
            }

            action.name == "ui/dismiss_dialog" -> {
                val event = EventProperties().apply {
                    eventName = "dialog_missed_event_close"
                    params["user_type"] = if (fragment.preferenceStorage.isVipUser()) "vip" else "free"
                    params["content_name"] = fragment.viewModel.liveStreamDetail.value?.title
                    params["content_id"] = fragment.viewModel.liveStreamDetail.value?.id
                    params["flow_name"] = if (text.isNotEmpty()) {
                        "missed_event_have_vod"
                    } else {
                        "missed_event"
                    }
                }
                AnalyticsManager.trackEvent(event)

                fragment.allowPlayback = true
                // Dismiss here sends ui/livestream/release to the view model, not player_resume as
                // the rent dialogs do.
                fragment.viewModel.trackEvent(
                    EventProperties().apply {
                        eventName = "ui/livestream/release"
                    }
                )
            }

            action.name == "ui/cancel_dialog" -> {
                fragment.allowPlayback = true
                fragment.viewModel.trackEvent(
                    EventProperties().apply {
                        eventName = "ui/livestream/release"
                    }
                )
            }
        }
    }
}
