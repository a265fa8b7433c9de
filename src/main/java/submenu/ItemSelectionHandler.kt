/*
 * Ignores the selected item: guests go to login tagged from_live_stream, and logged-in users
 * trigger loadMoreVod with defaults 50 and 0.
 */
package submenu

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class ItemSelectionHandler(private val fragment: SubMenuChildFragment) : (DetailsItem) -> Unit {
    override fun invoke(item: DetailsItem) {
        if (!fragment.preferenceStorage.isLoggedIn()) {
            fragment.navigateToLogin("from_live_stream")
        } else {
            SubMenuScrollDefaults.ScrollDefaults.scrollToStart(fragment.subMenuViewModel)
        }
    }
}
