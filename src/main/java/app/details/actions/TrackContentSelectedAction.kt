/*
 * Tracks a "content selected" event for an end-screen suggestion, then leaves the intro screen.
 * The event properties come from the view model's current details and billing values. For TVOD
 * content, when billing is present and its status code is 0 or its benefit type is -1, the user
 * goes to renting, through login if signed out. Every other case pops this screen and opens the
 * VOD player.
 */
package app.details.actions

import androidx.core.os.bundleOf
import app.billing3.TvodBillingUtils
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.SimplePlayerIntroFragment

/**
 * Tracks the "content selected" event and opens the selected content.
 */
class TrackContentSelectedAction(private val fragment: SimplePlayerIntroFragment) : () -> Unit {
    override fun invoke() {
        val eventName = "content selected"
        val params = EventProperties()
        val fragment = fragment
        params.eventName = eventName

        val properties = params.params

        val contentId = "current_page"
        val value = "end_screen_suggestion";
        val content_id = "content_id"


        // With null details the whole block is skipped and the event carries only its name.
        fragment.viewModel.details.value?.run {
            // putDetailParams gets the property map itself, and its return value is stored as
            // content_name.
            properties["content_name"] = DetailsParamsHelper.putDetailParams(
                properties,
                contentId,
                value,
                this,
                content_id
            )

            // Order matters: isPremium 5 is reported as tvod even when isVip is 1.
            properties["content_play_type"] = when {
                // Check TVOD first
                isPremium == 5 -> "tvod"

                // Then SVOD or AVOD
                isVip == 1 -> "svod"

                else -> "avod"
            }

            // content_selected_button is set only when both billing and its benefitInfo are
            // present.
            fragment.viewModel.billing.value?.let { billingStatus ->
                billingStatus.benefitInfo?.let {
                    properties["content_selected_button"] =
                        billingStatus.benefitInfo?.type
                }

            }



            // Type codes not listed map to an empty string rather than null.
            properties["content_type"] = when (type) {
                2 -> "show"
                1 -> "movie"
                4 -> "episode"
                -2 -> "artist"
                3 -> "season"
                5 -> "channel"
                0 -> "livestream"
                6 -> "trailer"
                7 -> "epg"
                else -> ""
            }
            properties["genre"] =
                tags.firstOrNull { it.type == "genre" }?.name
            // For type 3 the group id is reported instead of the item's own id.
            properties["video_season_id"] =
                if (type == 3) groupId else id
            properties["country"] =
                tags.firstOrNull { it.type == "country" }?.name
            // Only this action adds is_indexing; TrackIntroNavigationAction builds the same event
            // without it.
            properties["is_indexing"] = hasObjectDetection
        }
        AnalyticsManager.trackEvent(params)
        // Check if content is TVOD
        val detail = fragment.viewModel.details.value
        // Only isPremium 5 enters the rent check; null details fall through to the player.
        if (detail?.isPremium == 5) { // TVOD type

            val billingStatus = fragment.viewModel.billing.value
            // Example: null billing gives true and the player opens. Status code 0 gives false. A
            // nonzero code with benefit type -1 gives false, and with any other type gives true.
            // benefitInfo is read only when the code is nonzero.
            val isTvodBilling =
                billingStatus == null ||
                    (TvodBillingUtils.getBillingStatusCode(billingStatus, "<this>") != 0 && billingStatus.benefitInfo!!.type != -1)

            if (!isTvodBilling) {
                val detail = fragment.viewModel.details.value!!
                // For an episode (type 4), EPISODE_ID is the item id and DETAIL_ID is its groupId.
                // For other types DETAIL_ID is the item id and EPISODE_ID is null.
                val episodeId = if (detail.type == 4) detail.id else null
                val detailId = if (detail.type == 4) detail.groupId else detail.id

                val bundle = bundleOf(
                    "DETAIL_ID" to detailId,
                    "EPISODE_ID" to episodeId,
                    "REQUESTED_ACTION" to "ui/ribbon/item/rent"
                )
                // Close this intro screen first
                fragment.findNavController().popBackStack()

                // Signed-out users go to the login or register screen. The same bundle also gets
                // NAVIGATE_ACTION set to detailsFragment, the TVOD flow flag and action_from.
                if (fragment.preferenceStorage.isLoggedIn().not()) {
                    fragment.findNavController().navigate(
                        R.id.registerAccountOrLoginFragment, bundle.apply {
                            putInt(
                                "NAVIGATE_ACTION", R.id.detailsFragment,
                            )
                            putBoolean("IsInTvodFlow", true)
                            putString(
                                "action_from",
                                "from_payment_tvod"
                            )
                        }
                    )
                } else {
                    // Navigate to the detail screen with the rent action
                    fragment.findNavController().navigate(R.id.detailsFragment, bundle)
                }
                // Returning here skips the player navigation below, so only one destination opens.
                return
            }

        }

        // Create bundle with INTRO_CONTENT_ID
        val bundle = bundleOf("DETAIL_ID" to fragment.arguments?.getString(
            "INTRO_CONTENT_ID"))

        // autoPlay is cleared only on the player path; the rent path leaves it unchanged.
        fragment.autoPlay = false
        // Navigate to video player

        fragment.findNavController().apply {
            // The intro screen is popped before navigating, so it is not left on the back stack
            // under the player.
            popBackStack()
            navigate(R.id.action_to_videoPlayerVodFragment, bundle)
        }
    }
}
