/*
 * Tracks a ribbon view event when the "more EPG" control is clicked. The ribbon item comes from
 * that text view's tag.
 */
package app.ribbon

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

internal class MoreEpgClickAction(
    private val view: View,
    private val adapter: HomeSectionAdapter,
) : Function0<Unit> {
    override fun invoke() {
        // If the view is absent or its tag is not a RibbonResponseItem, the event is still sent
        // with a null item.
        val item: RibbonResponseItem? = view.findViewById<AppCompatTextView>(R.id.tv_more_epg)?.tag as? RibbonResponseItem
        adapter.tracker.track(ActionWrapper("ui/ribbon/view", item))
    }
}
