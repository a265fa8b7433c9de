/*
 * Handles a click on one of the artist's content items by filling the shared ContentNavigator
 * fields and only then calling its navigate().
 */
package app.artist.ui

import app.dispatch2.ContentNavigator
import app.util.MiscUtils
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.artist.ArtistFragment

class ArtistContentClickAction(private val fragment: ArtistFragment): Function2<DetailsItem, Int, Unit> {
    override fun invoke(item: DetailsItem, index: Int) {
        val navController = MiscUtils.findNavController(fragment)
        ContentNavigator.navController = navController
        val extras = HashMap<String, Any?>()
        extras["content_order"] = index
        // These are merged after content_order is set, so a content_order key among the analytics
        // params would replace the clicked index.
        extras.putAll(ArtistFragment.getViewModel(fragment).buildAnalyticsMenuParams())
        ContentNavigator.extras = extras
        ContentNavigator.item = item
        ContentNavigator.trackingSearch = null
        ContentNavigator.navigate()
    }
}
