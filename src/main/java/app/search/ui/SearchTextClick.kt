/*
 * Opens an item tapped in the text search results. It follows the same steps as
 * SearchNotFoundClick: hide the keyboard, log the pick with its index, set the search context,
 * then navigate. The pick is logged under the text search's own fixed label.
 */
package app.search.ui

import androidx.appcompat.widget.SearchView
import app.dispatch2.ContentNavigator
import app.dispatch2.UiUtils
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.ribbon.details.TrackingSearch
import dorvivio.phim.tv.ui.search.SearchNewFragment

class SearchTextClick(private val fragment: SearchNewFragment) : (DetailsItem, Int) -> Unit {
    override operator fun invoke(item: DetailsItem, index: Int) {
        UiUtils.hideKeyboard(fragment.requireContext(), fragment.findCachedViewById(R.id.searchView) as SearchView?)
        SearchNewFragment.Companion.trackSearchResultSelected(fragment, item, "T\u00ecm ki\u1ebfm", index)
        val trackingSearch = TrackingSearch(fragment.viewModel.query, fragment.viewModel.sourceId)
        ContentNavigator.navController = fragment.findNavController()
        ContentNavigator.item = item
        ContentNavigator.trackingSearch = trackingSearch
        ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
        // Every click handler sets all four ContentNavigator fields before this call, because
        // those fields are shared and each click overwrites them.
        ContentNavigator.navigate()
    }
}
