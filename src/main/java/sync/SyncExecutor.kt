package sync

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One background thread that runs the sync jobs in order. */
object SyncExecutor {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
