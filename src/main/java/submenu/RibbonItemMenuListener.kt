/*
 * Bottom-sheet menu listener for one ribbon item: menu id 1 removes the item from watch more, then
 * reloads continue watching on success. Dismissing the menu hides the sheet.
 */
package submenu

import android.view.MenuItem
import app.bottomsheet.BottomSheetMenuBuilder
import menu.MenuActionListener
import request.RequestUtils
import app.util2.ifEmpty
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class RibbonItemMenuListener(
    private val item: DetailsItem,
    private val fragment: SubMenuChildFragment,
    private val popupMenu: BottomSheetMenuBuilder
) : MenuActionListener {
    override fun onMenuItemSelected(menuItem: MenuItem?) {
        if (menuItem?.itemId == 1) {
            // Type 4 category 4 items send the group id, passed through ifEmpty with the item id
            // as fallback; a null id is sent as an empty string.
            val itemId = item.let {
                if (it.type == 4 && it.category == 4) {
                    it.groupId.ifEmpty { it.id }
                } else {
                    it.id
                }
            }
            val model = fragment.subMenuViewModel
            RequestUtils.subscribe(
                RequestUtils.schedule(model.api.removeWatchMore(itemId ?: "")),
                ReloadOnSuccess(model)
            )
        }
    }

    override fun onDismiss() {
        popupMenu.sheet.hide()
    }
}
