/*
 * Tracks an item view event for a details item reached by index. It attaches the tag of the view's
 * title text as context.
 */
package app.ribbon

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class IndexedItemViewAction(
    private val view: View,
    private val adapter: HomeSectionAdapter,
) : Function2<DetailsItem, Int, Unit> {
    override fun invoke(item: DetailsItem, index: Int) {
        // A missing title view gives a null context rather than an exception.
        val tag = view.findViewById<AppCompatTextView>(R.id.tv_title)?.tag
        adapter.tracker.track(ActionWrapper("ui/ribbon/item/view", item, tag))
    }
}
