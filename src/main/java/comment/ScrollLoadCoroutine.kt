package comment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Reloads the fragment's comments after the delay, in a child job that cancels its scope when done.
internal class ScrollLoadCoroutine(
    private val delayMillis: Long,
    private val fragment: CommentFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A zero or negative delay starts loading at once.
        if (delayMillis > 0L) delay(delayMillis)
        scope.launch {
            with(fragment) {
                viewModel.loadComments(contentId)
            }
            // This cancels the launched child job after the load call.
            cancel()
        }
    }
}
