/*
 * Sends every coroutine block to the shared TaskScheduler in SchedulerPoolHolder, tagged
 * BlockingContext, without regard to the coroutine context.
 */
package app.dispatch4

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

object DefaultDispatcher : CoroutineDispatcher() {

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        SchedulerPoolHolder.pool.scheduler.dispatch(block, BlockingContext, false)
    }

}
