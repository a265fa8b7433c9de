package app.tracking2

import java.util.TimerTask

class SaveTaskRunner<T>(
    private val batcher: PeriodicBatcher<T>,
): TimerTask() {
    override fun run() {
        batcher.run {
            // A copy is handed over; it is taken and the buffer cleared under the buffer's lock, so
            // a value the provider's timer adds meanwhile waits for the next batch.
            valueConsumer.accept(synchronized(buffer) { ArrayList(buffer).also { buffer.clear() } })
        }
    }
}
