/*
 * Tracks the same "content selected" event as TrackContentSelectedAction, built from the view
 * model's details and billing. It then replaces the intro screen with the video intro screen.
 * Unlike that action it has no TVOD check, leaves autoPlay unchanged and sends no is_indexing
 * property, so every call ends in the same navigation.
 */
package app.details.actions

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.SimplePlayerIntroFragment

/**
 * Tracks the "content selected" event and opens the video intro screen.
 */
class TrackIntroNavigationAction(private val fragment: SimplePlayerIntroFragment) : () -> Unit {
    override fun invoke() {
        val eventName = "content selected"
        val params = EventProperties().apply {
            this.eventName = eventName
        }

        val properties = params.params

        val contentId = "current_page"
        val value = "end_screen_suggestion";
        val content_id = "content_id"

        // With null details every detail property is skipped and the event carries only its name.
        fragment.viewModel.details.value?.run {
            properties["content_name"] = DetailsParamsHelper.putDetailParams(
                properties,
                contentId,
                value,
                this,
                content_id
            )

            // isPremium 5 takes priority over isVip 1, so such content is counted as tvod.
            properties["content_play_type"] = when {
                // Check TVOD first
                isPremium == 5 -> "tvod"

                // Then SVOD or AVOD
                isVip == 1 -> "svod"

                else -> "avod"
            }

            // Both billing and benefitInfo must be present, otherwise content_selected_button is
            // left out.
            fragment.viewModel.billing.value?.let { billingStatus ->
                billingStatus.benefitInfo?.let {
                    properties["content_selected_button"] =
                        billingStatus.benefitInfo?.type
                }

            }



            // Example: type 4 gives "episode" and type -2 gives "artist"; any unlisted code gives
            // an empty string.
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
            // Seasons (type 3) report their groupId; every other type reports its own id.
            properties["video_season_id"] =
                if (type == 3) groupId else id
            properties["country"] =
                tags.firstOrNull { it.type == "country" }?.name
        }
        // The event is tracked whether or not details were present.
        AnalyticsManager.trackEvent(params)
        // Create bundle with INTRO_CONTENT_ID
        val bundle = bundleOf("DETAIL_ID" to fragment.arguments?.getString(
            "INTRO_CONTENT_ID"))

        // Navigate to video intro fragment
        fragment.findNavController().apply {
            // The intro entry is popped first. DETAIL_ID comes from the INTRO_CONTENT_ID argument
            // and is null when that argument is missing.
            popBackStack()
            navigate(R.id.action_to_videoIntroFragment, bundle)
        }
    }
}
