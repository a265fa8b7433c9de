/*
 * A timer task that asks the batcher's provider for one value and adds it to the buffer; a null
 * value is skipped.
 */
package app.tracking2

import java.util.TimerTask

class PushTaskRunner<T>(
    private val batcher: PeriodicBatcher<T>,
): TimerTask() {
    override fun run() {
        batcher.run {
            add(valueProvider.get())
        }
    }
}
