/*
 * Tracks a register event whenever the details position changes. Tracks an item view event, with
 * the title view's tag as context, whenever an item is clicked.
 */
package app.ribbon

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class RegisterClickListener(
    private val view: View,
    private val adapter: HomeSectionAdapter,
) : DetailsListener {
    /**
     * Any position change, whatever its value, sends a register event with no item attached.
     */
    override fun onPositionChanged(position: Int) {
        adapter.tracker.track(ActionWrapper("ui/ribbon/item/register"))
    }

    override fun onItemClicked(item: DetailsItem, position: Int) {
        val tag = view.findViewById<AppCompatTextView>(R.id.tv_title)?.tag
        adapter.tracker.track(ActionWrapper("ui/ribbon/item/view", item, tag))
    }
}
