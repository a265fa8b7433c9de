package app.activity

import android.view.MenuItem
import androidx.core.os.bundleOf
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.vieshop.VieShopFragment
import dorvivio.phim.tv.shared.models.menu.MenuResponseItem
import dorvivio.phim.tv.v2.DorviVioActivity

@Suppress("FunctionName")
internal class MenuItemSelectAction(
    private val activity: DorviVioActivity,
    private val menuItem: MenuItem,
    private val menuResponseItem: MenuResponseItem?
) : () -> Unit {

    override fun invoke() {
        // Reselecting the item already in pendingStatusCode does nothing, avoiding a duplicate
        // navigation.
        if (activity.viewModel.pendingStatusCode != menuItem.itemId) {
            // The shop page loads the page of its menu item (VieShopFragment reads it when its view is made).
            if (menuItem.itemId == R.id.vieshop_graph) VieShopFragment.slug = menuResponseItem?.id.orEmpty()
            activity.navController.navigate(
                menuItem.itemId,
                if (menuItem.itemId == R.id.menuPageFragment)
                    bundleOf("SLUG" to menuResponseItem?.slug)
                else null,
                null
            )
            // The welcome prompt is skipped for the "truyen-hinh-truc-tuyen" slug and on
            // zalteVanS2Fragment.
            val hasWelcome1 = menuResponseItem?.slug != "truyen-hinh-truc-tuyen"
            if (hasWelcome1 && activity.navController.currentDestination?.id != R.id.zalteVanS2Fragment) {
                activity.showWelcomeIfNeeded("WELCOME_MAIN_MENU")
            }
            // Set only after navigating, so a throwing navigate leaves the item selectable.
            activity.viewModel.pendingStatusCode = menuItem.itemId
        }
    }
}
