package app.shop

import android.os.Handler
import android.view.Choreographer
import java.util.ArrayDeque

/**
 * Runs queued tasks in slices of about 4 ms per frame, so long queues don't stall rendering.
 */
object FrameTaskQueue {
    val pendingTasks = ArrayDeque<() -> Unit> ()

        private val handler = Handler()
    private var frameBudgetUsed = 0L


    // The first task of an empty queue starts the draining; later ones join the drain under way
    fun enqueueTask(task: () -> Unit) {
        pendingTasks.add(task)
        if (pendingTasks.size == 1) handler.post { drainTasks() }
    }

    // Runs queued tasks until about 4 ms of work has been spent, then continues on the next frame
    fun drainTasks() {
        // Budget is counted in nanoseconds (4E6 = 4 ms). A single long task can overrun it.
        while (pendingTasks.isNotEmpty() && frameBudgetUsed <= 4E6F) {
            val elapsedTime = System.nanoTime()
            pendingTasks.poll()?.invoke()
            val currentFrameTime = System.nanoTime()
            frameBudgetUsed += (currentFrameTime - elapsedTime)
        }
        if (pendingTasks.isEmpty()) {
            frameBudgetUsed = 0L
        } else if (frameBudgetUsed > 4E6F) {
            // The budget resets in DrainAction on the next frame, not here.
            Choreographer.getInstance().postFrameCallback { DrainAction() }
        }
    }

    private object DrainAction : () -> Unit {
        override fun invoke() {
            frameBudgetUsed = 0L
            drainTasks()
        }
    }
}
