/*
 * Logs a share_content event carrying the FlagStore params. Then, if the fragment has an activity,
 * it calls shareText with the SEO URL and title of the constructor's Details. The Intent for
 * ChooserIntentReceiver carries the id and title of the view model's current details instead.
 */
package app.intro.actions

import android.content.Intent
import app.analytics.FlagStore
import app.util2.shareText
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.ChooserIntentReceiver
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

class ShareContentAction(
    private val fragment: VideoIntroVersionBFragment,
    private val details: Details
) : () -> Unit {
    override fun invoke() {
        val properties = EventProperties()
        properties.eventName = "share_content"
        properties.params.putAll(FlagStore.params)
        fragment.firebaseAnalyticHelper.trackEvent(properties)

        val activity = fragment.activity
        if (activity != null) {
            val pendingIntent = Intent(activity, ChooserIntentReceiver::class.java)
            val currentDetails = fragment.viewModel.detailsLive.value
            // Type 4 content is titled with its parent name in front
            val contentTitle: String =
                if (currentDetails != null && currentDetails.type == 4) currentDetails.movie.name + " - " + currentDetails.title else currentDetails?.title.toString()

            val contentId = fragment.viewModel.detailsLive.value?.id.toString()
            pendingIntent.putExtra("CONTENT_ID", contentId)
            pendingIntent.putExtra("CONTENT_TITLE", contentTitle)

            shareText(fragment, 220, pendingIntent, details.seo.url, details.title)
        }
    }
}
