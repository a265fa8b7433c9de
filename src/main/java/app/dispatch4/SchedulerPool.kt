/*
 * A coroutine dispatcher that owns a TaskScheduler built from its four constructor settings. It
 * dispatches each block as non-blocking work.
 */
package app.dispatch4

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

open class SchedulerPool(
    @JvmField val corePoolSize: Int,
    @JvmField val maxPoolSize: Int,
    @JvmField val idleTimeNanos: Long,
    @JvmField val schedulerName: String
) : ExecutorCoroutineDispatcher() {
    /**
     * The field is mutable, so dispatch always uses whatever scheduler is assigned at that moment.
     */
    @JvmField
    var scheduler = TaskScheduler(corePoolSize, maxPoolSize, idleTimeNanos, schedulerName)

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        scheduler.dispatch(block, NonBlockingContext, false)
    }
}
