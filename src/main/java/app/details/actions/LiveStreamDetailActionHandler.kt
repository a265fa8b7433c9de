/*
 * Reacts to the buttons of the livestream rent dialog on the detail screen. Play, back-to-home and
 * dismiss each log an analytics event tagged with a VIP or free user type and the stream's title
 * and id, then act: play sends guests to the lobby, back-to-home pops to home, and dismiss lets
 * playback resume. Cancel resumes without logging; unknown action names are ignored.
 */
package app.details.actions

import app.common.RibbonActionListener
import app.util.MiscUtils
import androidx.core.os.bundleOf
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment

class LiveStreamDetailActionHandler(
    private val fragment: LiveStreamDetailFragment,
    private val stream: DetailLiveStream,
) : RibbonActionListener {
    override fun onAction(action: ActionWrapper) {
        when {
            action.name == "ui/ribbon/item/play" -> {
                val event = EventProperties().apply {
                    eventName = "dialog_rent_loaded_watch"
                    params["user_type"] = if (fragment.preferenceStorage.isVipUser()) "vip" else "free"
                    params["content_name"] = stream.title
                    params["content_id"] = stream.id
                }
                AnalyticsManager.trackEvent(event)

                // An empty access token is treated as not signed in; the current destination id is
                // passed as NAVIGATION_REQUEST. A signed-in user gets only the event and no
                // navigation from this handler.
                if (fragment.preferenceStorage.accessToken == "")
                    MiscUtils.findNavController(fragment)
                        .navigate(
                            R.id.action_to_lobbyFragment, bundleOf(
                                "NAVIGATION_REQUEST" to MiscUtils.findNavController(fragment)
                                    .currentDestination
                                    ?.id
                            ), null
                        )
            }

            action.name == "ui/back_to_home" -> {
                val event = EventProperties().apply {
                    eventName = "dialog_rent_loaded_homepage"
                    params["user_type"] = if (fragment.preferenceStorage.isVipUser()) "vip" else "free"
                    params["content_name"] = stream.title
                    params["content_id"] = stream.id
                }
                AnalyticsManager.trackEvent(event)

                // With inclusive set to false the home destination stays on the stack and only
                // what lies above it is removed.
                MiscUtils.findNavController(fragment)
                    .popBackStack(R.id.homeFragment, false)
            }

            action.name == "ui/dismiss_dialog" -> {
                val event = EventProperties().apply {
                    eventName = "dialog_rent_loaded_close"
                    params["user_type"] = if (fragment.preferenceStorage.isVipUser()) "vip" else "free"
                    params["content_name"] = stream.title
                    params["content_id"] = stream.id
                }
                AnalyticsManager.trackEvent(event)

                // Playback is re-allowed first, then the view model receives player_resume;
                // dismiss differs from cancel only in the analytics event it logs.
                fragment.allowPlayback = true
                fragment.viewModel.trackEvent(
                    EventProperties().apply {
                        eventName = "ui/livestream/player_resume"
                    }
                )
            }

            action.name == "ui/cancel_dialog" -> {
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
