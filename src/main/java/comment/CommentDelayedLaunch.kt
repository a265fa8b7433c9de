package comment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CommentDelayedLaunch(
    private val delayMillis: Long,
    private val fragment: CommentFragment,
) {
    // Waits, then fetches the comments in a child coroutine that cancels its own scope afterwards
    suspend operator fun invoke(scope: CoroutineScope) {
        // A zero or negative delayMillis skips the wait, so the fetch launches right away.
        if (delayMillis > 0) delay(delayMillis)
        scope.launch {
            fragment.viewModel.loadComments(fragment.contentId)
            this.cancel()
        }
    }
}
