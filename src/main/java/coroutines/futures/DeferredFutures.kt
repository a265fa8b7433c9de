package coroutines.futures

import `in`.j0_2
import na.c_2
import app.callbacks2.DispatchCallback
import app.text.e_2

/**
 * JvmOverloads also gives Java callers an overload without debugTag, which then uses the default
 * label.
 */
object DeferredFutures {
    /**
     * Converts the deferred value to a listenable future.
     */
    @JvmStatic
    @JvmOverloads
    public fun asListenableFuture(
        deferred: j0_2<Any?>,
        debugTag: String? = "Deferred.asListenableFuture"
    ): c_2 = e_2.a(DispatchCallback(deferred, debugTag))
}
