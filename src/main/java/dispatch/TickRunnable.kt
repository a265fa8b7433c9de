package dispatch

import android.widget.Button
import app.details.actions.LiveStreamPlayerFragment
import dorvivio.phim.tv.R

/**
 * A tick of the live player's skip-ad countdown, run on the UI thread: the skip button shows the
 * seconds left and stays disabled (the finish turns it into the enabled cancel action).
 */
class TickRunnable(
    private val fragment: LiveStreamPlayerFragment,
    private val millisUntilFinished: Long,
) : Runnable {
    override fun run() {
        val button = fragment.findCachedView(R.id.btnSkipAds) as? Button ?: return
        // Integer division: under 1000 ms left the label stays as it is until the finish.
        val secondsRemaining = millisUntilFinished / 1000
        if (secondsRemaining > 0) {
            button.isEnabled = false
            button.text = fragment.getString(R.string.ads_count_skip, secondsRemaining)
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }
}
