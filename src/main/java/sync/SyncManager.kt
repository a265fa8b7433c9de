package sync

import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the sync jobs by key; a [Task] names the manager and the key of the job to run.
 */
class SyncManager {
    private val jobs = ConcurrentHashMap<String, Runnable>()

    fun register(key: String, job: Runnable) {
        jobs[key] = job
    }

    /** Runs the job registered under [key]; an unknown key fails. */
    fun run(key: String) {
        val job = jobs[key] ?: throw IllegalStateException("no sync job for $key")
        job.run()
    }

    class Task(val manager: SyncManager, val key: String)
}
