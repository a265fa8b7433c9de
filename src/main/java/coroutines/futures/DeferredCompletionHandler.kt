/*
 * A completion handler that settles a CallbackToFutureAdapter completer from a Deferred's outcome:
 * a null cause sets the completed value, a CancellationException cancels the future, and any other
 * throwable fails it.
 */
package coroutines.futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Deferred

class DeferredCompletionHandler(
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
    private val deferred: Deferred<Any?>
) : Lambda<Unit>(1), Function1<Throwable?, Unit>  {
    override fun invoke(throwable: Throwable?) {
        when {
            throwable == null -> completer.set(deferred.getCompleted())
            throwable is CancellationException -> completer.setCancelled()
            else -> completer.setException(throwable)
        }
    }
}
