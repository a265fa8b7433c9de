/*
 * Buffers progress records for the current TrackingWatch and hands them to a PushCallback in
 * batches. The interval setters take seconds, store milliseconds, and keep the provider or
 * callback. setTrackingWatch starts the push timer and startTracking starts the save timer, so
 * each setter must run before the call that starts its timer. Each save tick stores one provided
 * record. Each push tick or flush passes a snapshot of logs to the callback and empties the list.
 * Records are kept only while a watch is set.
 */
package app.tracking2

import android.util.Log
import java.util.Timer
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch

class ProgressTrackingManager<T> {
    var saveInterval: Long = 0; private set
    var pushInterval: Long = 0; private set
    private var pushTimer: Timer? = null
    private var saveTimer: Timer? = null
    @JvmField val logs = mutableListOf<T>() as ArrayList<T>
    /** The progress records not yet pushed. */
    val progressList: ArrayList<T> get() = logs
    private var pushCallback: PushCallback<T>? = null
    var saveProvider: SaveProvider<T>? = null; private set
    @JvmField var trackingWatch: TrackingWatch? = null
    private var logged = false

    /**
     * Flushes before the watch is cleared, so buffered records go out with the old watch; the next
     * set and start calls rebuild the cancelled timers.
     */
    fun reset() {
        flush()
        saveTimer?.apply {
            cancel()
            purge()
        }
        saveTimer = null
        pushTimer?.apply {
            cancel()
            purge()
        }
        pushTimer = null
        trackingWatch = null
        saveTimer = null
        pushTimer = null
    }

    fun isTracking(): Boolean = trackingWatch != null

    /** Some progress was logged since the watch was last set, pushed or not. */
    fun hasRecords(): Boolean = logged

    fun setTrackingWatch(watch: TrackingWatch?) {
        trackingWatch = watch
        logged = false

        // The push timer is made only once, and its first tick comes one full interval later: a
        // setting of 30 s gives a 30000 ms delay and period.
        if(pushTimer == null && pushInterval > 0) {
            pushTimer = Timer()
            pushTimer?.scheduleAtFixedRate(PushTaskRunnerLegacy(this), pushInterval, pushInterval)
        }
    }

    fun setPushInterval(intervalInSec: Long, callback: PushCallback<T>) {
        pushInterval = intervalInSec * 1000L
        pushCallback = callback
    }

    fun startTracking() {
        if(isTracking()) {
            Log.d("ProgressTrackingManager","Trackig start: saveInEvery-$saveInterval,  pushInEvery-$pushInterval")
            if(saveTimer == null && saveInterval > 0) {
                saveTimer = Timer().apply {
                    scheduleAtFixedRate(SaveTaskRunnerLegacy(this@ProgressTrackingManager), saveInterval , saveInterval)
                }
            }
        }
    }

    /**
     * Only the save timer stops; the push timer keeps flushing.
     */
    fun stopTracking() {
        if(isTracking()) {
            Log.d("ProgressTrackingManager","Tracking stop")
            saveTimer?.run {
                cancel()
                purge()
            }
            saveTimer = null
        }
    }

    fun setSaveInterval(intervalInSec: Long, provider: SaveProvider<T>) {
        saveInterval = intervalInSec * 1000L
        saveProvider = provider
    }

    fun flush() {
        if(logs.size > 0) {
            Log.d("ProgressTrackingManager","Push log - ${logs.size}")
            // Pushed records leave the list, so the next push carries only newer ones.
            pushCallback?.onPush(trackingWatch, synchronized(logs) { logs.toList().also { logs.clear() } })
        }
    }

    fun addLog(log: T) {
        if(isTracking()) {
            synchronized(logs) { logs.add(log) }
            logged = true
            Log.d("ProgressTrackingManager","Save log - $log")
        }
    }
}
