/*
 * Reacts only to the end of a player countdown. When the countdown finishes and the fragment is
 * still attached, a LiveTvUiTask is posted to the fragment's handler.
 */
package app.livetv.callbacks

import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle

/**
 * Count down timer callback with no-op tick.
 */
class CountDownCallback(
    private val fragment: LiveTvPlayerFragment
) : TimerCountDownLifecycle.TickListener {

    override fun onTick(millisUntilFinished: Long) {
        // No-op
    }

    override fun onFinish() {
        // Nothing is posted when the fragment is no longer added, or when its handler is null.
        if (fragment.isAdded) {
            val handler = fragment.handler
            handler?.post(LiveTvUiTask(fragment, 2))
        }
    }
}
