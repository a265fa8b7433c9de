/*
 * Waits delayTime milliseconds when it is positive, then launches checkMenu in the same scope; a
 * zero or negative delay launches it at once.
 */
package dorvivio.phim.tv.v2

import android.view.Menu
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.mapMenu(
    delayTime: Long,
    activity: DorviVioActivity,
    menu: Menu,
    retryCounter: Ref.IntRef
) {
    if (delayTime > 0L) {
        delay(delayTime)
    }
    launch {
        checkMenu(
            activity, menu, retryCounter
        )
    }
}
