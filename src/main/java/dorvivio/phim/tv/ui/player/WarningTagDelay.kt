/*
 * Waits the given delay when positive, then runs UpdateWarningTag with the tag and flag in a child
 * coroutine of the given scope.
 */
package dorvivio.phim.tv.ui.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WarningTagDelay(private val delayMs: Long, private val fragment: VideoPlayerVodFragment, private val tag: Int, private val flag: Boolean) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (delayMs > 0) delay(delayMs)

        scope.launch { UpdateWarningTag(fragment, tag, flag).invoke(this) }
    }
}
