/*
 * Resumes a suspended coroutine when a Task completes, checking in the same order as the
 * finished-task path: exception first, then cancellation, then the result.
 */
package app.tasks2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class TaskResumeListener<T: Any?>(
        val continuation: CancellableContinuation<T>
) :
        OnCompleteListener<T> {

    override fun onComplete(task: Task<T>) {
        val e = task.exception
        if (e == null) {
            if (task.isCanceled)
             {
                 // cancel(null) makes the awaiting coroutine throw a CancellationException.
                 continuation.cancel(null)
             }
            else continuation.resume(task.result)
        }
        else
            continuation.resumeWithException(e)
    }
}
