package app.search.ui

import androidx.appcompat.widget.SearchView
import app.dispatch2.ContentNavigator
import app.dispatch2.UiUtils
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.ribbon.details.TrackingSearch
import dorvivio.phim.tv.ui.search.SearchNewFragment

class SearchItemClick(private val fragment: SearchNewFragment) : (DetailsItem, Int) -> Unit {
    override operator fun invoke(item: DetailsItem, position: Int) {
        UiUtils.hideKeyboard(fragment.requireContext(), fragment.findCachedViewById(R.id.searchView) as SearchView?)
        // The list fills the same no-result panel as SearchNotFoundClick's, so it takes its label.
        SearchNewFragment.Companion.trackSearchResultSelected(fragment, item, "Kh\u00f4ng t\u00ecm th\u1ea5y", position)
        // ContentNavigator keeps its fields between calls.
        ContentNavigator.navController = fragment.findNavController()
        ContentNavigator.item = item
        // The query and source at click time go to the next screen.
        ContentNavigator.trackingSearch = TrackingSearch(fragment.viewModel.query, fragment.viewModel.sourceId)
        ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
        ContentNavigator.navigate()
    }
}
