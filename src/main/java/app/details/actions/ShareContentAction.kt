/*
 * Sends a share_content analytics event, then opens a share chooser for the given details. An
 * intent addressed to ChooserIntentReceiver carries a content id and a display title taken from
 * the fragment's current detailsLive value. The shared URL and title come from the details passed
 * to the constructor.
 */
package app.details.actions

import android.content.Intent
import app.analytics.FlagStore
import app.util2.shareText
import java.util.Objects
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.ChooserIntentReceiver
import dorvivio.phim.tv.ui.details.VideoIntroFragment

/**
 * Tracks the share event and opens the share chooser for the given details.
 */
class ShareContentAction(private val fragment: VideoIntroFragment, private val details: Details) : () -> Unit {
    override fun invoke() {
        fragment.run {
            val helper = firebaseAnalyticHelper
            val params = EventProperties().apply {
                eventName = "share_content"
            }
            // Copies every entry of FlagStore.params into the event parameters before tracking.
            params.params.putAll(FlagStore.params)
            helper.trackEvent(params)
            fragment.apply {
                // Without an activity nothing is shared, although the event has already been
                // tracked.
                activity?.let { _activity ->
                    val details = this@ShareContentAction.details
                    val intent =
                        Intent(_activity, ChooserIntentReceiver::class.java)
                    // When the details or their title are null, toString yields the text "null".
                    var contentTitle: String =
                        viewModel.detailsLive.value?.title.toString()
                    // For type 4 the movie id is prefixed. Example: movie id 12 and title "Ep 3"
                    // give "12 - Ep 3".
                    if (Objects.nonNull(viewModel.detailsLive.value) && viewModel.detailsLive.value!!.type == 4) {
                        contentTitle =
                            viewModel.detailsLive.value!!.movie.id + " - " + viewModel.detailsLive.value!!.title
                    }
                    intent.putExtra(
                        "CONTENT_ID",
                        viewModel.detailsLive.value?.id.toString()
                    )
                    intent.putExtra("CONTENT_TITLE", contentTitle)

                    // The URL and title here come from the constructor's details, not from
                    // detailsLive, so they can differ from the intent extras.
                    fragment.shareText(
                        220,
                        intent,
                        details.seo.url,
                        details.title
                    )
                }
            }
        }
    }
}
