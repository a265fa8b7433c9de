package app.player.vod

import app.dispatch6.TickUiRunnable
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class TimerUiCallback(private val fragment: VideoPlayerVodFragment) : TimerCountDownLifecycle.TickListener {

    override fun onFinish() {
        // Both callbacks post to the UI thread; once the fragment is detached, activity is null
        // and the update is dropped.
        fragment.activity?.runOnUiThread(FavoriteClickListener(fragment, 4))
    }

    override fun onTick(millisUntilFinished: Long) {
        fragment.activity?.runOnUiThread(TickUiRunnable(fragment, millisUntilFinished))
    }

}
