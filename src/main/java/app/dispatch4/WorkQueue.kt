/*
 * A ring buffer of 128 task slots addressed by two counters that only grow, masked with 127.
 * offload writes at the producer counter, and poll claims the consumer counter with a CAS.
 * tryStealFrom clears a given slot directly and leaves the counters alone, so poll later finds
 * that slot empty and moves on. blockingTasksInBuffer counts buffered tasks with mode 1: it rises
 * on offload and falls whenever such a task leaves.
 */
package app.dispatch4

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class WorkQueue {
    @JvmField
    val buffer = AtomicReferenceArray<SchedulerTask>(BUFFER_CAPACITY)

    @Volatile
    private var lastScheduledTask: Any? = null

    @Volatile
    private var producerIndex = 0

    @Volatile
    private var consumerIndex = 0

    @Volatile
    private var blockingTasksInBuffer = 0

    fun offload(task: SchedulerTask): SchedulerTask? {
        // A full queue hands the task back to the caller. With producer 130 and consumer 3, the
        // size is 127, so the task is returned and only 127 slots are ever filled.
        if (size() == BUFFER_CAPACITY - 1) return task
        // task mode 1 marks a blocking task
        if (task.taskContext.taskMode == 1) {
            blockingTasksInBufferUpdater.incrementAndGet(this)

        }
        val pIndex = producerIndex and MASK
        // poll advances the consumer counter before clearing the slot, so a slot can still be
        // occupied briefly. The producer yields until it is free.
        while (buffer[pIndex] != null) {
            Thread.yield()
        }

        // The slot is written before producerIndex is bumped, so a poller that sees the new index
        // finds the task there.
        buffer.lazySet(pIndex, task)
        producerIndexUpdater.incrementAndGet(this)
        return null
    }

    fun size(): Int {
        // Int overflow is harmless here. The subtraction wraps correctly, and since 2^32 is a
        // multiple of 128, masking a wrapped counter still gives the right slot.
        return producerIndexUpdater.get(this) - consumerIndexUpdater.get(this)
    }

    fun poll(): SchedulerTask? {
        while (true) {
            val index = consumerIndexUpdater.get(this)
            if (index - producerIndexUpdater.get(this) == 0) return null
            val cIndex = index and MASK
            // Losing the CAS means another thread took this index, so the loop rereads it. A null
            // slot after winning means the task was stolen, and polling continues.
            if (!consumerIndexUpdater.compareAndSet(this, index, index + 1)) {
                continue
            }
            val value = buffer.getAndSet(cIndex, null) ?: continue
            if (value.taskContext.taskMode == 1) {
                blockingTasksInBufferUpdater.decrementAndGet(this)
            }
            return value
        }

    }

    fun tryStealFrom(i: Int, isBlocking: Boolean): SchedulerTask? {
        val cIndex = i and MASK
        val value = buffer[cIndex] ?: return null
        // The task is taken only if its mode matches isBlocking and the CAS wins. Otherwise null
        // is returned and the buffer is left unchanged.
        if ((value.taskContext.taskMode == 1) != isBlocking || !buffer.compareAndSet(cIndex, value, null)) return null

        if (isBlocking) {
            blockingTasksInBufferUpdater.decrementAndGet(this)
        }
        return value
    }

    companion object {
        /**
         * The capacity must stay a power of two for "and MASK" to equal modulo.
         */
        private const val BUFFER_CAPACITY = 128
        private const val MASK = BUFFER_CAPACITY - 1
        /**
         * Each updater names a volatile field by string, so renaming that field makes newUpdater
         * fail at class load.
         */
        @JvmField
        val producerIndexUpdater: AtomicIntegerFieldUpdater<WorkQueue> =
            AtomicIntegerFieldUpdater.newUpdater(WorkQueue::class.java, "producerIndex")
        @JvmField
        val consumerIndexUpdater: AtomicIntegerFieldUpdater<WorkQueue> =
            AtomicIntegerFieldUpdater.newUpdater(WorkQueue::class.java, "consumerIndex")
        @JvmField
        val blockingTasksInBufferUpdater: AtomicIntegerFieldUpdater<WorkQueue> =
            AtomicIntegerFieldUpdater.newUpdater(WorkQueue::class.java, "blockingTasksInBuffer")
        @JvmField
        val lastScheduledTaskUpdater: AtomicReferenceFieldUpdater<WorkQueue, Any> =
            AtomicReferenceFieldUpdater.newUpdater(WorkQueue::class.java, Any::class.java, "lastScheduledTask")
    }
}
