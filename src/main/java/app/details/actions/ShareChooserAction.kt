/*
 * Builds a chooser-receiver intent with the stream's id and title, passes it with the share URL
 * and title to shareText, and then tracks the share button.
 */
package app.details.actions

import android.content.Intent
import app.util2.shareText
import dorvivio.phim.tv.ui.details.ChooserIntentReceiver

class ShareChooserAction(private val fragment: LiveStreamPlayerFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.activity?.let { activity ->
            val stream = fragment.getLiveStreamViewModel()?.liveStreamDetail?.value
            val intent = Intent(activity, ChooserIntentReceiver::class.java).apply {
                putExtra("CONTENT_ID", stream?.id.toString())
                putExtra("CONTENT_TITLE", stream?.title.toString())
            }
            fragment.shareText(
                220,
                intent,
                stream?.seo?.shareUrl.toString(),
                stream?.title.toString()
            )
        }
        trackShareButton()
    }
}
