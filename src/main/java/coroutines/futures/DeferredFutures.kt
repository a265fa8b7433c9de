/*
 * Wraps a Deferred in a ListenableFuture by handing it and a debug tag to DispatchCallback, which
 * CallbackToFutureAdapter.getFuture calls with the completer; @JvmOverloads gives Java callers a
 * one-argument form.
 */
package coroutines.futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.callbacks2.DispatchCallback
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Deferred

object DeferredFutures {
    /**
     * Converts the deferred value to a listenable future.
     */
    @JvmStatic
    @JvmOverloads
    public fun asListenableFuture(
        deferred: Deferred<Any?>,
        debugTag: String? = "Deferred.asListenableFuture"
    ): ListenableFuture<Any?> = CallbackToFutureAdapter.getFuture(DispatchCallback(deferred, debugTag))
}
