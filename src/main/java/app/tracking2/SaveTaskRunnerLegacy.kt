/*
 * A timer task that takes one record from the manager's save provider and adds it, skipping a null
 * record or a missing provider.
 */
package app.tracking2

import java.util.TimerTask

class SaveTaskRunnerLegacy<T>(
    private val manager: ProgressTrackingManager<T>,
): TimerTask() {
    override fun run() {
        manager.run {
            saveProvider?.provide()?.let {
                addLog(it)
            }
        }
    }
}
