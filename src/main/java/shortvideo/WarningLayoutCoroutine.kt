/*
 * Waits delayMillis if it is positive, then launches a child coroutine in the given scope. That
 * child fades out the clWarningC18 layout and resumes the current player unless the fragment is in
 * the background. It then starts DelayedWarningCoroutine with no delay in the fragment's
 * lifecycleScope, and finally cancels its own scope.
 */
package shortvideo

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.fadeOut
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment
import androidx.lifecycle.lifecycleScope

final class WarningLayoutCoroutine(
    private val delayMillis: Long,
    private val fragment: ShortVideoPlayerFragment,
    private val view: View
) {
    final class WarningLayoutInnerCoroutine(
        private val scope: CoroutineScope,
        private val fragment: ShortVideoPlayerFragment,
        private val view: View
    ) {

        suspend fun run() {
            // Null when the cached view is not found, in which case the fade is skipped.
            val clWarningC18 = fragment.findCachedViewById(R.id.clWarningC18) as ConstraintLayout?
            clWarningC18?.fadeOut()
            if (!fragment.isInBackground) {
                fragment.getPlayerById(fragment.currentItemId)?.playWhenReady = true
            }
            // Launched in the fragment's lifecycleScope on Main rather than in the given scope, so
            // the cancel below does not stop it and it ends with the fragment's lifecycle.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                DelayedWarningCoroutine(0L, fragment, view).run(this)
            }
            scope.cancel()
        }
    }

    suspend fun run(scope: CoroutineScope) {
        if (delayMillis > 0L) {
            delay(delayMillis)
        }
        scope.launch {
            WarningLayoutInnerCoroutine(this, fragment, view).run()
        }
    }
}
