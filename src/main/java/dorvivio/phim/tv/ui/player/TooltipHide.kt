/*
 * Hides the view and then cancels the given scope.
 */
package dorvivio.phim.tv.ui.player

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import app.ui.hide

internal fun TooltipHide(scope: CoroutineScope, view: View) {
    view.hide()
    scope.cancel()
}
