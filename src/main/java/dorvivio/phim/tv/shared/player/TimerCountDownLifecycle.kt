package dorvivio.phim.tv.shared.player

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import player.LifecycleCountDownTimer

/**
 * A countdown that follows its owner's lifecycle: it runs while the owner is started, stops with it
 * keeping the time left, goes on from there at the next start, and ends with the owner.
 */
class TimerCountDownLifecycle(
    private val owner: LifecycleOwner,
    var remainingMs: Long,
    val listener: TickListener,
) : DefaultLifecycleObserver {

    interface TickListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    private var timer: LifecycleCountDownTimer? = null

    init {
        // An owner that is already started calls onStart at once.
        owner.lifecycle.addObserver(this)
    }

    fun onStart() {
        timer?.cancel()
        timer = LifecycleCountDownTimer(remainingMs, 1000L, this).also { it.start() }
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    fun onDestroy() {
        cancel()
        owner.lifecycle.removeObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) = onStart()

    override fun onStop(owner: LifecycleOwner) = cancel()

    override fun onDestroy(owner: LifecycleOwner) = onDestroy()
}
