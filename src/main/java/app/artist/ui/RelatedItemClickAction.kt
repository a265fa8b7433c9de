/*
 * Handles a click on a related item in one of two ways. It either opens the VOD player for that
 * item directly, or hands the item to ContentNavigator the same way ArtistContentClickAction does.
 */
package app.artist.ui

import androidx.core.os.bundleOf
import app.dispatch2.ContentNavigator
import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.artist.ArtistFragment

class RelatedItemClickAction(private val fragment: ArtistFragment) : Function2<DetailsItem, Int, Unit> {
    override fun invoke(item: DetailsItem, index: Int) {
        // Direct playback needs favorite to be exactly true and the item type to be 1, 2, 3, 4, 6
        // or 7. For example, type 5 with favorite true still goes through ContentNavigator.
        if (fragment.artistViewModel?.favorite == true &&
            (item.type == 1 ||
                item.type == 2 ||
                item.type == 3 ||
                item.type == 4 ||
                item.type == 6 ||
                item.type == 7)
        ) {
            val detailId = item.id
            val from = "RELATED_VIDEO"
            val args = bundleOf("DETAIL_ID" to detailId, "FROM" to from)
            MiscUtils.findNavController(fragment)
                .navigate(R.id.action_to_videoPlayerVodFragment, args, null)
        } else {
            val navController = MiscUtils.findNavController(fragment)
            ContentNavigator.navController = navController
            val extras = HashMap<String, Any?>()
            extras["content_order"] = index
            extras.putAll(ArtistFragment.getViewModel(fragment).buildAnalyticsMenuParams())
            ContentNavigator.extras = extras
            ContentNavigator.item = item
            ContentNavigator.trackingSearch = null
            ContentNavigator.navigate()
        }
    }
}
