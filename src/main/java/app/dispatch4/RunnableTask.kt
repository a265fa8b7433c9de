/*
 * Wraps a Runnable as a SchedulerTask. run calls the task context's afterTask even when the block
 * throws. toString shows the block's hex identity, class name, submission time and context.
 */
package app.dispatch4

import coroutines.className
import coroutines.hex

class RunnableTask(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : SchedulerTask(submissionTime, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.afterTask()
        }
    }

    override fun toString(): String =
        "Task[" + block.hex() + '@' + block.className + ", " + submissionTime + ", " + taskContext + ']'
}
