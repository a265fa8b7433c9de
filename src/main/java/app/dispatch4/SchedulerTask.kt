/*
 * Base Runnable for scheduled work that carries a submission time and a task context. The
 * no-argument form uses time 0 and NonBlockingContext.
 */
package app.dispatch4

abstract class SchedulerTask(
    @JvmField var submissionTime: Long,
    @JvmField var taskContext: TaskContext,
) : Runnable {
    constructor() : this(0L, NonBlockingContext)
}
