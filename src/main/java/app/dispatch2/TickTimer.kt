package app.dispatch2

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.os.SystemClock

abstract class TickTimer(private val durationMillis: Long, private val intervalMillis: Long) {
    private var stopped = false
    private var deadlineMillis: Long = 0

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            synchronized<Unit>(this@TickTimer) {
                // elapsedRealtime ignores wall-clock changes. With duration 10000 and interval
                // 1000, ticks report about 10000, 9000 … 1000, then finish.
                val ms = deadlineMillis - SystemClock.elapsedRealtime()
                if (ms <= 0) {
                    onFinish()
                } else if (ms < intervalMillis) {
                    // With less than one interval left, no tick is sent; the timer waits exactly
                    // the remainder, then finishes.
                    sendMessageDelayed(obtainMessage(1), ms)
                } else {
                    val start = SystemClock.elapsedRealtime()
                    onTick(ms)

                    // take into account user's onTick taking time to execute
                    var delay = start + this@TickTimer.intervalMillis - SystemClock.elapsedRealtime()

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += this@TickTimer.intervalMillis
                    // A cancel() made inside onTick sets stopped, which blocks the next schedule.
                    if (!stopped) {
                        sendMessageDelayed(obtainMessage(1), delay)
                    }
                }
            }
        }
    }

    /**
     * Cancel the countdown.
     */
    fun cancel() {
        // This removes any queued tick, and stopped blocks a tick that is already running from
        // scheduling another.
        handler.removeMessages(1)
        stopped = true
    }

    /**
     * Start the countdown.
     */
    @Synchronized
    fun start(): TickTimer {
        // A non-positive duration calls onFinish at once, on the calling thread, with no ticks.
        if (durationMillis <= 0) {
            onFinish()
            return this
        }
        deadlineMillis = SystemClock.elapsedRealtime() + durationMillis
        handler.sendMessage(handler.obtainMessage(1))
        // Clearing stopped lets a timer start again after cancel().
        stopped = false
        return this
    }

    /**
     * Callback fired on regular interval.
     *
     * @param remainingMillis Approximate remaining time until onFinish() is called
     */
    abstract fun onTick(remainingMillis: Long)

    /**
     * Callback fired when the time is up.
     */
    abstract fun onFinish()
}
