/*
 * Lets a coroutine wait for a Play services Task. A finished task is unwrapped directly. A pending
 * task suspends the caller, which TaskResumeListener resumes through DirectExecutor on whatever
 * thread completes the task.
 */
package app.tasks2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

object TaskAwaiter {

    // Returns at once for a finished task, otherwise suspends until it completes
    @JvmStatic
    suspend fun <T: Any> com.google.android.gms.tasks.Task<T>.await(): T {
        if (this.isComplete) {
            // The exception is checked before cancellation, so a failed task rethrows its own
            // error rather than a CancellationException.
            return this.exception?.let { throw it }
                    ?: if (this.isCanceled) {
                        throw CancellationException("Task $this was cancelled normally.")
                    }
                    else {
                        this.result
                    }
        }
        return suspendCancellableCoroutine { continuation: CancellableContinuation<T> ->
            this.addOnCompleteListener(DirectExecutor, TaskResumeListener<T>(continuation))
        }
    }

}
