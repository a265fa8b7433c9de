/*
 * Timer listener that ignores ticks and, when the countdown finishes, tears down the fragment's
 * next-episode timer from a main-thread coroutine in the fragment's lifecycle scope.
 */
package app.player.vod

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class BrandSwitchTimerCallback(private val fragment: VideoPlayerVodFragment) : TimerCountDownLifecycle.TickListener {

    override fun onFinish() {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // With a zero duration the wait below is skipped.
            val duration = 0L
            if (duration > 0) {
                kotlinx.coroutines.delay(duration)
            }
            launch {
                if (fragment.playbackHelper != null) {
                    // Waits 700 ms only while a playback helper is present; otherwise teardown
                    // runs at once.
                    kotlinx.coroutines.delay(700L)
                }
                val timer = fragment.nextEpisodeTimer
                if (timer != null) {
                    timer.onDestroy()
                }
                // The reference is cleared even when no timer existed.
                fragment.nextEpisodeTimer = null
                // Cancels this child coroutine once teardown is done.
                cancel(null)
            }
        }
    }

    override fun onTick(millis: Long) {

    }

}
