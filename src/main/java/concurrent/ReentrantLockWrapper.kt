package concurrent

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/** [SimpleLock] backed by a [Lock], a [ReentrantLock] by default. */
open class ReentrantLockWrapper(
    val lock: Lock = ReentrantLock(),
) : SimpleLock {
    override fun lock() {
        lock.lock()
    }

    /**
     * With a ReentrantLock, unlocking from a thread that does not hold it throws
     * IllegalMonitorStateException.
     */
    override fun unlock() {
        lock.unlock()
    }
}
