/*
 * Adapts an Android CountDownTimer to a TimerCountDownLifecycle, storing the remaining time on
 * each tick and forwarding tick and finish events to its listener.
 */
package player

import android.os.CountDownTimer
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle

class LifecycleCountDownTimer(
    countdownMs: Long,
    period: Long,
    val lifecycle: TimerCountDownLifecycle
) : CountDownTimer(countdownMs, period) {

    override fun onFinish() {
        lifecycle.listener.onFinish()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Stored before the listener runs, so the listener sees the updated remainingMs; onFinish
        // leaves the last stored value in place.
        lifecycle.remainingMs = millisUntilFinished

        lifecycle.listener.onTick(millisUntilFinished)
    }
}
