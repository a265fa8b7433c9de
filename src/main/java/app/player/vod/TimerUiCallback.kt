package app.player.vod

import android.widget.Button
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class TimerUiCallback(private val fragment: VideoPlayerVodFragment) : TimerCountDownLifecycle.TickListener {

    override fun onFinish() {
        // Both callbacks post to the UI thread; once the fragment is detached, activity is null
        // and the update is dropped.
        fragment.activity?.runOnUiThread {
            // The wait is over: the skip button turns active and reads as the skip action.
            (fragment.findViewCached(R.id.btnSkipAds) as Button?)?.apply {
                text = fragment.getString(R.string.action_cancel)
                isEnabled = true
                compoundDrawablePadding = resources.getDimension(R.dimen.d8).toInt()
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        fragment.activity?.runOnUiThread {
            // Until then the button counts down the whole seconds left.
            (fragment.findViewCached(R.id.btnSkipAds) as Button?)?.text = (millisUntilFinished / 1000).toString()
        }
    }

}
