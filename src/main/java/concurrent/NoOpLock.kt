package concurrent

/** No-op Lock implementation (no locking performed). */
object NoOpLock : SimpleLock {
    /**
     * Gives no mutual exclusion, so threads sharing it are never serialized.
     */
    override fun lock() { /* no-op */
    }

    override fun unlock() { /* no-op */
    }
}
