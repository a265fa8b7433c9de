/*
 * Tracks an item view event on each details item click, with the title view's tag as context.
 */
package app.ribbon

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class TitleItemClickListener(
    private val view: View,
    private val adapter: HomeSectionAdapter,
) : DetailsListener {
    /**
     * Position changes are ignored, so only clicks produce events.
     */
    override fun onPositionChanged(position: Int) {
    }

    override fun onItemClicked(item: DetailsItem, position: Int) {
        val tag = view.findViewById<AppCompatTextView>(R.id.tv_title)?.tag
        adapter.tracker.track(ActionWrapper("ui/ribbon/item/view", item, tag))
    }
}
