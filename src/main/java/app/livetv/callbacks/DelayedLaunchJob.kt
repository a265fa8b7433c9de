/*
 * Waits the configured delay, then launches a coroutine in the caller's scope that runs
 * DelayedLaunchInnerJob.
 */
package app.livetv.callbacks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DelayedLaunchJob(
    private val delayMillis: Long,
    private val fragment: LiveTvPlayerFragment
) {
    suspend fun run(scope: CoroutineScope) {
        // A zero or negative delay skips the suspension, so the launch happens at once.
        if (delayMillis > 0L) delay(delayMillis)
        scope.launch {
            DelayedLaunchInnerJob(this, fragment).run()
        }
    }
}
