package app.livetv.callbacks

import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.delay
import app.ui.fadeOut
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

// Hides the age warning half a second before the delay ends, then resumes playback.
suspend fun warningC18DelayCoroutine(thisFragment: LiveTvPlayerFragment, mC18DelaySecond: Int) {
    // For 5 seconds this waits 4500 ms; a zero or negative result returns at once.
    delay(mC18DelaySecond * 1000L - 500)
    thisFragment.view?.findViewById<ConstraintLayout>(R.id.clWarningC18)?.fadeOut()
    thisFragment.view?.findViewById<CustomExoPlayerView>(R.id.vodPlayerView)?.player?.playWhenReady =
        true
}
