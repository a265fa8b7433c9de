package app.search.ui

import androidx.appcompat.widget.SearchView
import app.dispatch2.ContentNavigator
import app.dispatch2.UiUtils
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.search.SearchNewFragment

class SearchItemClick(private val fragment: SearchNewFragment) : (DetailsItem, Int) -> Unit {
    override operator fun invoke(item: DetailsItem, position: Int) {
        UiUtils.hideKeyboard(fragment.requireContext(), fragment.findCachedViewById(R.id.searchView) as SearchView?)
        // ContentNavigator keeps its fields between calls.
        ContentNavigator.navController = fragment.findNavController()
        ContentNavigator.item = item
        // Clears any tracking left by an earlier search click, so this navigation carries none.
        ContentNavigator.trackingSearch = null
        ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
        ContentNavigator.navigate()
    }
}
