/*
 * Details-item callback that ignores the item, sets the sub-menu view model's scroll position to 1
 * and shows the TVOD reminder toast string.
 */
package submenu

import app.common2.showToast
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class SetReminderAndToast(private val fragment: SubMenuChildFragment) : (DetailsItem) -> Unit {
    override fun invoke(item: DetailsItem) {
        fragment.subMenuViewModel.scrollPosition = 1
        fragment.showToast(fragment.getString(dorvivio.phim.tv.R.string.tvod_toast_reminder))
    }
}
