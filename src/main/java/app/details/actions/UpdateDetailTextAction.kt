/*
 * Writes the title, time and description held in the shared references into the intro screen's
 * text views and refreshes the watch buttons. Views that are not found are skipped.
 */
package app.details.actions

import android.widget.TextView
import app.ui.hide
import app.ui.show
import kotlin.jvm.internal.Ref
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class UpdateDetailTextAction(
    private val fragment: VideoIntroFragment,
    private val title: Ref.ObjectRef<String>,
    private val time: Ref.ObjectRef<String>,
    private val description: Ref.ObjectRef<String>,
) : () -> Unit {
    override fun invoke() {
        (fragment.findCachedViewById(R.id.tvTitleEpisode) as TextView?)
            ?.apply {
                text = title.element
            }
        (fragment.findCachedViewById(R.id.tvTime) as TextView?)
            ?.apply {
                text = time.element
            }

        fragment.updateWatchButtons()

        // An empty description hides its view; otherwise it is shown and filled. Each element is
        // read at invoke time, so changes made to the references before then are seen.
        if (description.element.isNotEmpty()) {
            (fragment.findCachedViewById(R.id.tvdes) as TextView?)?.show()
            (fragment.findCachedViewById(R.id.tvdes) as TextView?)?.text = description.element
        } else {
            (fragment.findCachedViewById(R.id.tvdes) as TextView?)?.hide()
        }
    }
}
