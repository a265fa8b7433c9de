/*
 * A timer task that pushes the manager's buffered records, but only while a watch is set.
 */
package app.tracking2

import java.util.TimerTask

class PushTaskRunnerLegacy<T>(
    private val manager: ProgressTrackingManager<T>,
): TimerTask() {
    override fun run() {
        manager.run {
            if(trackingWatch != null) {
                flush()
            }
        }
    }
}
