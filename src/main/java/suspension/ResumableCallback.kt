/*
 * Contract for a callback that takes a result and can be resumed through tryResume.
 */
package suspension

import kotlin.coroutines.CoroutineContext

interface ResumableCallback<R> {

    fun getContext(): CoroutineContext?

    fun setResult(value: Any?)

    fun tryResume(result: Any?, onCancellation: Any?): Boolean
}
