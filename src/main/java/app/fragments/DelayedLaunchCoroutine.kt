/*
 * Waits delayMillis when it is positive, then launches a child coroutine in the receiver scope
 * that loads the dialog's comments for its content id and then cancels itself.
 */
package app.fragments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DelayedLaunchCoroutine(
    private val delayMillis: Long,
    private val dialog: ShortCommentDialog
) {
    suspend fun CoroutineScope.launchAfterDelay() {
        if (delayMillis > 0) delay(delayMillis)
        launch {
            dialog.viewModel.loadComments(dialog.contentId)
            cancel()
        }
    }
}
