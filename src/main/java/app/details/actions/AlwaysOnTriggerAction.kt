/*
 * Handles a tap on the always-on banner of the video intro screen. It first logs an analytics
 * event with the current content id and title, then routes by the banner's navigate URL: web URLs
 * open in the browser, other non-empty values go to in-app deep-link navigation, and an empty
 * value falls back to the payment screen.
 */
package app.details.actions

import app.util2.findNavControllerSafe
import app.util2.openInBrowser
import app.analytics4.NavigationHelper
import app.bytes.NavigationUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.always_on.AlwaysOn
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class AlwaysOnTriggerAction(
    private val alwaysOn: AlwaysOn?,
    private val fragment: VideoIntroFragment,
) : () -> Unit {
    override fun invoke() {
        val eventProperties = EventProperties().apply {
            eventName = "always_on_trigger_selected"
            params["flow_name"] = "always_on_trigger"
            params["banner_position"] = "video intro"
            // Details may not be loaded yet; id and title then fall back to empty strings rather
            // than null.
            params["content_id"] = fragment.viewModel.detailsLive.value?.id ?: ""
            params["content_name"] = fragment.viewModel.detailsLive.value?.title ?: ""
        }
        AnalyticsManager.trackEvent(eventProperties)

        val deepLink = alwaysOn?.videoIntro?.navigateUrl.orEmpty()

        if (deepLink.isNotEmpty()) {
            if (deepLink.startsWith("http") || deepLink.startsWith("https")) {
                openInBrowser(deepLink, fragment.requireContext())
            } else {
                // findNavControllerSafe may return null, and then nothing navigates; the tap only
                // logs the event.
                findNavControllerSafe(fragment)?.run {
                    NavigationHelper.navigateToUri(deepLink, "parse(deeplink)", this)
                }
            }
        } else {
            findNavControllerSafe(fragment)?.run {
                NavigationUtils.navigate(this, R.id.action_to_paymentFragment)
            }
        }
    }
}
