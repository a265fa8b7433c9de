/*
 * Waits the given delay, skipping the wait when it is zero or negative. Then, in a child
 * coroutine, refreshes the cast floating bar if isCastWithoutMedia still holds.
 */
package app.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.v2.DorviVioActivity

@Suppress("FunctionName")
internal suspend fun CoroutineScope.sessionResumeCoroutine(delay: Long, activity: DorviVioActivity) {
    if(delay > 0) delay(delay)
    launch {
        if(activity.isCastWithoutMedia) activity.trackCastFloatingBar()
        cancel()
    }
}
