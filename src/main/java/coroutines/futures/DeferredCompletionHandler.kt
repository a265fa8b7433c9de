package coroutines.futures

import `in`.j0_2
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import app.text.e_2

class DeferredCompletionHandler(
    private val completer: e_2.a_2<Any?>,
    private val deferred: j0_2<Any?>
) : Lambda<Unit>(1), Function1<Throwable?, Unit>  {
    override fun invoke(throwable: Throwable?) {
        // A null throwable means the deferred finished normally and its value is read.
        // Cancellation takes a separate path from other failures.
        when {
            throwable == null -> completer.a(deferred.c())
            throwable is CancellationException -> completer.b()
            else -> {
                completer.d = true
                val future = completer.b
                // Marks the completer as done only if the exception reached the future
                if (future != null && future.b.s(throwable)) {
                    completer.c()
                }
            }
        }
    }
}
