/*
 * On an item click, tracks an item view event for the details item. The tag on the view's title
 * text goes along as context.
 */
package app.ribbon

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class ItemViewClickAction(
    private val view: View,
    private val adapter: HomeSectionAdapter,
) : Function1<DetailsItem, Unit> {
    override fun invoke(item: DetailsItem) {
        // The safe call turns a missing title view into a null context instead of a crash.
        val tag = view.findViewById<AppCompatTextView>(R.id.tv_title)?.tag
        adapter.tracker.track(ActionWrapper("ui/ribbon/item/view", item, tag))
    }
}
