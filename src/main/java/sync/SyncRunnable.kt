package sync

/** Runs the manager's job for [key] and reports the outcome to [callback] (null on success). */
class SyncRunnable(
    private val manager: SyncManager,
    private val key: String,
    private val callback: (Throwable?) -> Unit,
) : Runnable {
    override fun run() {
        val error = try {
            manager.run(key)
            null
        } catch (e: Throwable) {
            e
        }
        callback(error)
    }
}
