package app.player.vod

import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class CountdownCallback(
    val fragment: VideoPlayerVodFragment,
) : TimerCountDownLifecycle.TickListener {
    override fun onTick(millisUntilFinished: Long) {}

    /**
     * Ticks are ignored; the key event runnable is posted only while the fragment is attached.
     */
    override fun onFinish() {
        if (fragment.isAdded) {
            fragment.handler?.post(KeyEventRunnable(fragment, 5))
        }
    }
}
