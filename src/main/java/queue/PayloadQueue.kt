/*
 * Gives upload code one interface over two stores of serialized payloads: PersistentQueue hands
 * each call to a QueueFile, and MemoryQueue keeps byte arrays in a list. Both stores visit
 * payloads oldest first, and remove drops from the front.
 */
package queue

import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.InputStream

/** The queue of serialized payloads waiting for upload: on disk, or in memory when no file opens. */
abstract class PayloadQueue : Closeable {
    abstract fun size(): Int

    abstract fun remove(n: Int)

    abstract fun add(data: ByteArray)

    /** Hands the payloads, oldest first, to [visitor] until it refuses one. */
    abstract fun visit(visitor: PayloadQueueVisitor)

    interface PayloadQueueVisitor {
        // Returns whether to go on; false ends the visit before the next payload.
        fun writePayload(stream: InputStream, length: Int): Boolean
    }

    class PersistentQueue(private val queueFile: QueueFile) : PayloadQueue() {
        override fun size() = queueFile.size()

        override fun remove(n: Int) = queueFile.remove(n)

        override fun add(data: ByteArray) = queueFile.add(data)

        override fun visit(visitor: PayloadQueueVisitor) {
            // QueueFile.forEach returns a count of the records taken, which is dropped here.
            queueFile.forEach { stream, length -> visitor.writePayload(stream, length) }
        }

        override fun close() = queueFile.close()
    }

    class MemoryQueue : PayloadQueue() {
        private val payloads = ArrayList<ByteArray>()

        @Synchronized
        override fun size() = payloads.size

        @Synchronized
        override fun remove(n: Int) {
            // Asking for more than are queued just empties the list; an n of 0 or less removes
            // nothing.
            repeat(minOf(n, payloads.size)) { payloads.removeAt(0) }
        }

        @Synchronized
        override fun add(data: ByteArray) {
            payloads.add(data)
        }

        @Synchronized
        override fun visit(visitor: PayloadQueueVisitor) {
            for (payload in payloads) {
                // Each payload gets a fresh stream over its array, so the visitor always reads it
                // from the start.
                if (!visitor.writePayload(ByteArrayInputStream(payload), payload.size)) break
            }
        }

        /**
         * Nothing is held open, so closing does nothing.
         */
        override fun close() {}
    }
}
