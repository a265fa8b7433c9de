package concurrent

/** Lock abstraction implemented by [ReentrantLockWrapper] and [NoOpLock]. */
interface SimpleLock {
    companion object {
        /** Constant held by the interface; always 0. */
        val ZERO: Int = 0
    }

    /**
     * Implementations either forward to a java Lock or, in NoOpLock, do nothing.
     */
    fun lock()
    fun unlock()
}
