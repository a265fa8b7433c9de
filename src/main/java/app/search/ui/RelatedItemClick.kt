/*
 * Opens a tapped related item through the shared ContentNavigator, setting its fields before
 * navigate() runs. trackingSearch is cleared, so a search context left by an earlier search click
 * is not reused.
 */
package app.search.ui

import app.dispatch2.ContentNavigator
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.search.SearchRelatedFragment

class RelatedItemClick(private val fragment: SearchRelatedFragment) : (DetailsItem, Int) -> Unit {
    override operator fun invoke(item: DetailsItem, index: Int) {
        ContentNavigator.navController = fragment.findNavController()
        ContentNavigator.item = item
        ContentNavigator.trackingSearch = null
        ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
        ContentNavigator.navigate()
    }
}
