/*
 * Opens an item tapped in the no-result panel. The keyboard is hidden first. The pick is then
 * logged under the panel's fixed label with its index. ContentNavigator then receives the nav
 * controller, item, search context and user group before navigate() runs.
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

class SearchNotFoundClick(private val fragment: SearchNewFragment) : (DetailsItem, Int) -> Unit {
    override operator fun invoke(item: DetailsItem, index: Int) {
        UiUtils.hideKeyboard(fragment.requireContext(), fragment.findCachedViewById(R.id.searchView) as SearchView?)
        SearchNewFragment.Companion.trackSearchResultSelected(fragment, item, "Kh\u00f4ng t\u00ecm th\u1ea5y", index)
        // The view model's query and sourceId are read at tap time, so text typed later does not
        // change what is handed over.
        val trackingSearch = TrackingSearch(fragment.viewModel.query, fragment.viewModel.sourceId)
        ContentNavigator.navController = fragment.findNavController()
        ContentNavigator.item = item
        ContentNavigator.trackingSearch = trackingSearch
        ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
        ContentNavigator.navigate()
    }
}
