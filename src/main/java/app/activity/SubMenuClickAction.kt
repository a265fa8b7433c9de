/*
 * Runs when a sub-menu entry is chosen: it records the category, then either opens an external
 * link or shows the menu page, and in both cases reports the menu selection.
 */
package app.activity

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.menu.MenuResponseItem
import dorvivio.phim.tv.shared.models.menu.SubMenu
import dorvivio.phim.tv.v2.DorviVioActivity

class SubMenuClickAction(private val activity: DorviVioActivity, private val menu: SubMenu, private val item: MenuResponseItem) : Function0<Unit> {
    override fun invoke() {
        // The position is null when the parent has no sub-menu list and -1 when this entry is not
        // in it.
        activity.userContextTracker.trackCategory(menu.id, menu.name, item.subMenu?.indexOf(menu))

        // navigate
        if (!menu.urlRedirect.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(menu.urlRedirect))
            activity.startActivity(intent)
        } else {
            activity.navController.navigate(R.id.menuPageFragment, bundleOf(
                "DISPLAY_AS_SINGLE_PAGE" to true,
                "SLUG" to menu.slug,
                "MENU_ID" to item.id)
            )
        }

        activity.viewModel.trackMenuSelected()
    }
}
