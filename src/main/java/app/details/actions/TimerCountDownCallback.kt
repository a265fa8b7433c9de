/*
 * Relays countdown ticks and the finish event to the player fragment on the UI thread; when no
 * activity is attached, the event is dropped.
 */
package app.details.actions

import dispatch.TickRunnable
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle

/**
 * 倒计时回调 — 在 UI 线程上通知播放页
 */
class TimerCountDownCallback(
    private val fragment: LiveStreamPlayerFragment,
) : TimerCountDownLifecycle.TickListener {
    override fun onFinish() {
        fragment.activity?.runOnUiThread(DelayedPlayerRunnable(fragment, 1))
    }

    override fun onTick(timestamp: Long) {
        fragment.activity?.runOnUiThread(TickRunnable(fragment, timestamp))
    }
}
