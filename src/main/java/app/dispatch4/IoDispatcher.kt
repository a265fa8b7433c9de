package app.dispatch4

import checks.checkParallelism
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import internals.AVAILABLE_PROCESSORS
import internals.LimitedDispatcher
import props.systemProp
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * An [ExecutorCoroutineDispatcher] for IO tasks that runs on [DefaultDispatcher],
 * limited to the configured IO parallelism.
 */
public object IoDispatcher : ExecutorCoroutineDispatcher(), Executor {
    // Only wrapped in a limiting dispatcher while the parallelism stays below the maximum pool size
    @JvmField
    val dispatcher: CoroutineDispatcher =
        systemProp("kotlinx.coroutines.io.parallelism", 64.coerceAtLeast(AVAILABLE_PROCESSORS))
            .let { parallelism ->
                parallelism.checkParallelism()
                // Below MAX_POOL_SIZE the default dispatcher is wrapped so that at most
                // `parallelism` blocks run at once. At or above it, tasks go straight to
                // DefaultDispatcher. The default parallelism is 64, or the processor count if that
                // is higher: 8 cores give 64, 96 cores give 96.
                if (parallelism < MAX_POOL_SIZE) {
                    parallelism.checkParallelism()
                    LimitedDispatcher(DefaultDispatcher, parallelism)
                } else {
                    DefaultDispatcher
                }
            }

    /**
     * The dispatcher is chosen once, at object init. Every block, including those sent through
     * execute(), goes there.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        dispatcher.dispatch(context, block)
    }

    override fun close() {
        error("Cannot be invoked on Dispatchers.IO")
    }

    override fun toString() = "Dispatchers.IO"

    /**
     * Executor entry point: dispatches with an empty context.
     */
    override fun execute(block: Runnable) = dispatch(EmptyCoroutineContext, block)
}
