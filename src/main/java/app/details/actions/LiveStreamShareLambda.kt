/*
 * Builds an Intent aimed at ChooserIntentReceiver that carries the stream's id and title. It
 * passes that intent, with the stream's SEO URL and title, to the fragment's shareText helper
 * under request code 220.
 */
package app.details.actions

import android.content.Intent
import app.util2.shareText
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream
import dorvivio.phim.tv.ui.details.ChooserIntentReceiver
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment

/** Share button: opens the share chooser for the live stream. */
class LiveStreamShareLambda(
    val fragment: LiveStreamDetailFragment,
    val detail: DetailLiveStream
) : () -> Unit {
    override fun invoke() {
        val requestCode = 220
        // When the fragment has no activity, nothing is shared and no error is raised.
        fragment.activity?.let { activity ->
            val intent = Intent(activity, ChooserIntentReceiver::class.java).apply {
                putExtra("CONTENT_ID", detail.id)
                putExtra("CONTENT_TITLE", detail.title)
            }
            fragment.shareText(requestCode, intent, detail.seo.url, detail.title)
        }
    }
}
