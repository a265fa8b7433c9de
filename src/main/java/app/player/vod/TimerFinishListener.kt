package app.player.vod

import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

internal class TimerFinishListener(
    private val fragment: VideoPlayerVodFragment,
) : TimerCountDownLifecycle.TickListener {
    /**
     * Ticks are ignored; only the finish matters.
     */
    override fun onTick(millisUntilFinished: Long) = Unit

    /**
     * Clears the timer, then hides the TVOD remaining-time label on the UI thread. Nothing is
     * posted if the activity is gone.
     */
    override fun onFinish() {
        fragment.countDownLifecycle?.onDestroy()
        fragment.countDownLifecycle = null
        fragment.activity?.runOnUiThread { fragment.updateTvodRemainTime(8) }
    }
}
