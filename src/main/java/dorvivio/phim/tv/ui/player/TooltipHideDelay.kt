/*
 * After an optional delay, skipped when not positive, launches a child coroutine that hides the
 * view and then cancels itself.
 */
package dorvivio.phim.tv.ui.player

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun TooltipHideDelay(scope: CoroutineScope, delayMillis: Long, view: View) {
    if (delayMillis > 0) {
        delay(delayMillis)
    }
    scope.launch {
        TooltipHide(this, view)
    }
}
