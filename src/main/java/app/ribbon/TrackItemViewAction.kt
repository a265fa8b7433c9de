/*
 * Each call with a DetailsItem sends an ActionWrapper labelled "ui/ribbon/item/view" to the
 * HomeSectionAdapter's tracker, together with the tag of the shelf's title view, which is null
 * when that view is missing.
 */
package app.ribbon

import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class TrackItemViewAction(
    private val holder: HomeSectionAdapter.ShelfHolder,
    private val tracker: HomeSectionAdapter
) : (DetailsItem) -> Unit {

    override fun invoke(item: DetailsItem) {
        val title = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.tag
        tracker.tracker.track(
            ActionWrapper("ui/ribbon/item/view", item, title)
        )
    }
}
