/*
 * Tracks an item view event for the given details item. The tag of the title text in a layout that
 * names it tvTitle is sent as context.
 */
package app.ribbon

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class TvTitleViewAction(
    private val view: View,
    private val adapter: HomeSectionAdapter,
) : Function1<DetailsItem, Unit> {
    override fun invoke(item: DetailsItem) {
        // This looks up tvTitle rather than tv_title, so the layout must use that id or the
        // context is null.
        val tag = view.findViewById<AppCompatTextView>(R.id.tvTitle)?.tag
        adapter.tracker.track(ActionWrapper("ui/ribbon/item/view", item, tag))
    }
}
