/*
 * Runs queued callbacks in batches capped at about 4 ms of work and carries leftover tasks over to
 * the next frame, so a long queue does not stall one frame. enqueue starts a drain only when the
 * queue goes from empty to one task, and drainQueue keeps elapsedNanos as the running budget. The
 * Handler binds to the looper of the thread that first uses the object.
 */
package app.ribbon

import android.os.Handler
import android.view.Choreographer
import java.util.ArrayDeque

object FrameCallbackQueue {
    private const val TIME_BUDGET_NS = 4_000_000f
    val pendingTasks = ArrayDeque<() -> Unit>()
    val handler = Handler()
    var elapsedNanos = 0L

    private val DrainFrameTask: () -> Unit = {
        elapsedNanos = 0
        drainQueue()
    }

    fun enqueue(callback: () -> Unit) {
        pendingTasks.add(callback)
        // Only the first task after an empty queue posts a drain; later tasks run with that
        // pending drain.
        if (pendingTasks.size == 1) {
            handler.post(DrainFrameTask)
        }
    }

    fun drainQueue() {
        // The budget is checked before each task, so a slow task can overshoot it: with 3 ms
        // tasks, two run (6 ms) before the loop stops.
        while (pendingTasks.isNotEmpty() && elapsedNanos <= TIME_BUDGET_NS) {
            val poll = System.nanoTime()
            pendingTasks.poll()?.invoke()
            val now = System.nanoTime()
            elapsedNanos += (now - poll)
        }

        when {
            pendingTasks.isEmpty() -> {
                elapsedNanos = 0L
            }

            // The budget is spent and tasks remain, so the next frame callback resets elapsedNanos
            // and drains again.
            elapsedNanos > TIME_BUDGET_NS -> {
                val value = DrainFrameTask
                Choreographer.getInstance()
                    .postFrameCallback { value() }
            }

            else -> {}
        }
    }
}
