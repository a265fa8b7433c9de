/*
 * Wraps each chosen sub-menu in a SubMenuClickAction for the parent item and passes it to
 * doOnFocusedViewRemoved instead of running it directly.
 */
package app.activity

import dorvivio.phim.tv.shared.models.menu.MenuResponseItem
import dorvivio.phim.tv.shared.models.menu.SubMenu
import dorvivio.phim.tv.v2.DorviVioActivity

class SubMenuSelectedHandler(private val activity: DorviVioActivity, private val item: MenuResponseItem) : Function1<SubMenu, Unit> {
    override fun invoke(subMenu: SubMenu) {
        activity.doOnFocusedViewRemoved(true, SubMenuClickAction(activity, subMenu, item))
    }
}
