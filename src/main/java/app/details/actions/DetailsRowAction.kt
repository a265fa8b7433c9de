package app.details.actions

import android.widget.TextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import kotlin.jvm.internal.Ref

/**
 * Queued after the details or playable data arrive: the episode line shows the title with the
 * remaining time the observer put in the holders, and the description line its text.
 */
class DetailsRowAction(
    private val fragment: VideoIntroFragment,
    private val title: Ref.ObjectRef<String>,
    private val remainingTime: Ref.ObjectRef<String>,
    private val description: Ref.ObjectRef<String>
) : () -> Unit {
    override fun invoke() {
        val line = listOf(title.element, remainingTime.element).filter { !it.isNullOrEmpty() }
        if (line.isNotEmpty()) {
            (fragment.findCachedViewById(R.id.tvTitleEpisode) as? TextView)?.text = line.joinToString(" · ")
        }
        val text = description.element
        if (!text.isNullOrEmpty()) {
            (fragment.findCachedViewById(R.id.tvdes) as? TextView)?.text = text
        }
    }
}
