package app.player.vod

import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class CountdownCallback(
    val fragment: VideoPlayerVodFragment,
) : TimerCountDownLifecycle.TickListener {
    override fun onTick(millisUntilFinished: Long) {}

    /**
     * Ticks are ignored; the ads are released only while the fragment is attached.
     */
    override fun onFinish() {
        if (fragment.isAdded) {
            // The ad has run its length: the ads are released and the content goes on.
            fragment.handler?.post { fragment.releaseAds() }
        }
    }
}
