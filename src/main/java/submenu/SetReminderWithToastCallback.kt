/*
 * Callback for a details item that ignores it, sets the sub-menu view model's scroll position to
 * 1, and shows the TVOD reminder toast from string resources.
 */
package submenu

import app.common2.showToast
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class SetReminderWithToastCallback(
    private val fragment: SubMenuChildFragment,
) : (DetailsItem) -> Unit {
    override fun invoke(item: DetailsItem) {
        fragment.subMenuViewModel.scrollPosition = 1
        fragment.showToast(fragment.getString(dorvivio.phim.tv.R.string.tvod_toast_reminder))
    }
}
