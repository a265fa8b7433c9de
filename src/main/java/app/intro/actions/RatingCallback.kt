package app.intro.actions

import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

/**
 * The rating dialog's callback: a submitted rating is tracked for the current title and thanked
 * for; dismissing does nothing more.
 */
class RatingCallback(private val fragment: VideoIntroVersionBFragment) : VideoIntroVersionBFragment.PlaybackListener {
    override fun onDismissed() = Unit

    override fun onRatingSubmitted(rating: Int) {
        AnalyticsManager.trackEvent(
            EventProperties().apply {
                eventName = "rating_content"
                params["content_id"] = fragment.viewModel.contentId
                params["rating"] = rating
            }
        )
        IntroVersionBCallback(fragment, 0).accept(rating)
    }
}
