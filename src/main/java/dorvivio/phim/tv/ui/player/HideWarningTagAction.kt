/*
 * Hides the fragment's warning tag, then cancels the scope it was run in, ending that coroutine.
 */
package dorvivio.phim.tv.ui.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class HideWarningTagAction(private val fragment: VideoPlayerVodFragment) {
    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.hideWarningTag()
        scope.cancel()
    }
}
