package app.intro.actions

import android.widget.TextView
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment
import kotlin.jvm.internal.Ref

/**
 * Queued after the playable data arrives: shows the episode title line with the text the observer
 * put in the holder, when there is one.
 */
class EpisodeTitleUpdate(
    private val fragment: VideoIntroVersionBFragment,
    private val title: Ref.ObjectRef<String>
) : () -> Unit {
    override fun invoke() {
        val text = title.element
        if (!text.isNullOrEmpty()) {
            val view = fragment.findCachedViewById(R.id.tvTitleEpisode) as? TextView ?: return
            view.text = text
            view.show()
        }
    }
}
