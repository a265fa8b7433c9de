/*
 * Marks one navigation menu item as checked for the current destination, then closes the
 * under-construction view and cancels the calling scope.
 */
package dorvivio.phim.tv.v2

import android.view.Menu
import androidx.core.view.forEach
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import dorvivio.phim.tv.R

internal fun CoroutineScope.checkMenu(
    activity: DorviVioActivity, menu: Menu,
    retryCounter: Ref.IntRef
) {
    if (activity.navController != null) {
        when (activity.navController.currentDestination?.id) {
            R.id.liveTvFragment,
            R.id.shortContentFragment,
            -> {
                // check the item matching the current destination
                var isChecked = false
                menu.forEach {
                    if (it.itemId == activity.navController.currentDestination?.id) {
                        isChecked = true
                        it.isChecked = true
                    }
                }
                //for default
                if (!isChecked) {
                    // No item matched the destination id, so fall back to the item at the position
                    // held in retryCounter, which must be a valid menu index.
                    menu.getItem(retryCounter.element).isChecked = true
                }
            }
            else -> {
                menu.getItem(retryCounter.element).isChecked = true
            }
        }
    }
    activity.dismissUnderConstruction()
    // Cancels the whole receiver scope, so any other coroutines in it stop too; this runs even
    // when navController is null.
    cancel()
}
