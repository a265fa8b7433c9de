/*
 * Handles taps in the most-searched list, whose entries may be of any type. Only a DetailsItem is
 * logged under this panel's fixed label and opened through ContentNavigator with the current query
 * and source id. Every tap, of any type, then hides the keyboard.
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

class SearchMultiClick(private val fragment: SearchNewFragment) : (Any, Int) -> Unit {

    override operator fun invoke(any: Any, index: Int) {
        // Entries of any other type are not logged or opened.
        if (any is DetailsItem) {
            val item = any
            SearchNewFragment.Companion.trackSearchResultSelected(fragment, item, "T\u00ecm ki\u1ebfm nhi\u1ec1u nh\u1ea5t", index)
            val trackingSearch = TrackingSearch(fragment.viewModel.query, fragment.viewModel.sourceId)
            ContentNavigator.navController = fragment.findNavController()
            ContentNavigator.item = item
            ContentNavigator.trackingSearch = trackingSearch
            ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
            ContentNavigator.navigate()
        }
        // This runs after navigate(), whereas SearchTextClick and SearchNotFoundClick hide the
        // keyboard before anything else.
        UiUtils.hideKeyboard(fragment.requireContext(), fragment.findCachedViewById(R.id.searchView) as SearchView?)
    }
}
