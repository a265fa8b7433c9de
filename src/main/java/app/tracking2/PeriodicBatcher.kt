package app.tracking2

import java.util.Timer

class PeriodicBatcher<T>(
    private var saveInterval: Long,
    private var pushInterval: Long,
    var valueProvider: ValueProvider<T>,
    var valueConsumer: ValueConsumer<T>,
) {
    private var saveTimer: Timer? = null
    private var pushTimer: Timer? = null
    val buffer = mutableListOf<T>() as ArrayList<T>
    fun add(value: T?) {
        if(value != null) {
            try {
                synchronized(buffer) { buffer.add(value) }
            } catch (e : java.lang.ArrayIndexOutOfBoundsException){
                e.printStackTrace()
            }
        }
    }

    /**
     * saveTimer polls valueProvider every saveInterval ms and pushTimer hands the buffer to
     * valueConsumer every pushInterval ms. Both fire immediately.
     * A start while they run cancels them first, so one of each runs.
     */
    fun start() {
        stopSave()
        stopPush()
        saveTimer = Timer().apply {
            scheduleAtFixedRate(PushTaskRunner(this@PeriodicBatcher), 0 , saveInterval)
        }
        pushTimer = Timer().apply {
            scheduleAtFixedRate(SaveTaskRunner(this@PeriodicBatcher), 0 , pushInterval)
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled, so the field is nulled and start builds a new one.
     */
    fun stopPush() {
        pushTimer?.apply {
            cancel()
            purge()
        }
        pushTimer = null
    }

    fun stopSave() {
        saveTimer?.apply {
            cancel()
            purge()
        }
        saveTimer = null
    }
}
