/*
 * Callback for a details item that ignores the item and resets the sub-menu view model's scroll
 * position to 0.
 */
package submenu

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class ClearReminder(private val fragment: SubMenuChildFragment) : (DetailsItem) -> Unit {
    override fun invoke(item: DetailsItem) {
        fragment.subMenuViewModel.scrollPosition = 0
    }
}
