/*
 * Starts coroutines so that a failure during start reaches the completion continuation.
 */
package coroutines

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

object CoroutineUtils {
    /**
     * Resumes the continuation with the failure and then rethrows it, so this never returns
     * normally.
     */
    fun resumeWithException(safeContinutation: Continuation<*>, exception: Throwable): Nothing{
        safeContinutation.resumeWith(Result.failure(exception))
        throw exception
    }

    @OptIn(InternalCoroutinesApi::class)
    fun <R, T> startCoroutineSafely(function: suspend (R) -> T, thisReference: R, completion: Continuation<T>, onCancellation: ((Throwable) -> Unit)?, mask: Int) {
        try {
            // If creation, interception or the first resume throws, completion receives the error
            // and it is rethrown.
            function.createCoroutineUnintercepted(thisReference, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
        } catch (exception: Throwable) {
            resumeWithException(completion,exception)
        }
    }

}
