package app.tracking2

import java.util.TimerTask

class SaveTaskRunner<T>(
    private val batcher: PeriodicBatcher<T>,
): TimerTask() {
    override fun run() {
        batcher.run {
            // A copy is handed over because the buffer is cleared right after.
            valueConsumer.accept(ArrayList(buffer))
            buffer.clear()
        }
    }
}
