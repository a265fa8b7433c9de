/*
 * Callback for a details item that ignores the item and sets the sub-menu view model's scroll
 * position back to 0.
 */
package submenu

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class ClearReminderCallback(
    private val fragment: SubMenuChildFragment,
) : (DetailsItem) -> Unit {
    override fun invoke(item: DetailsItem) {
        fragment.subMenuViewModel.scrollPosition = 0
    }
}
