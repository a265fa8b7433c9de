/*
 * A one-second countdown drives the skip-ads button: while seconds remain, the button is disabled
 * and shows the count without an icon, and on finish it is enabled with the cancel label and a
 * right-side skip icon.
 */
package app.livetv.callbacks

import android.os.CountDownTimer
import android.widget.Button
import androidx.core.content.ContextCompat
import dorvivio.phim.tv.R

class SkipAdsCountdownTimer(
    val fragment: LiveTvPlayerFragment,
    millisInFuture: Long
) : CountDownTimer(
    millisInFuture, 1000L
) {
    override fun onTick(millisUntilFinished: Long) {
        fragment.view?.findViewById<Button>(R.id.btnSkipAds)?.apply {
            // Integer division truncates, so 2,400 ms left gives 2; a last tick under 1,000 ms
            // gives 0 and is skipped, leaving the previous label.
            val secondsRemaining = millisUntilFinished / 1000
            if (secondsRemaining > 0) {
                fragment.view?.findViewById<Button>(R.id.btnSkipAds)?.isEnabled = false
                text = fragment.getString(R.string.ads_count_skip, secondsRemaining)
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

    override fun onFinish() {
        fragment.view?.findViewById<Button>(R.id.btnSkipAds)?.apply {
            text = fragment.getString(R.string.action_cancel)
            fragment.view?.findViewById<Button>(R.id.btnSkipAds)?.isEnabled = true
            // The dimension is converted to whole pixels by truncation.
            compoundDrawablePadding =
                resources.getDimension(R.dimen.d8).toInt()
            setCompoundDrawablesWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(
                    context, R.drawable.ic_skip_ads
                ), null
            )
        }
    }
}
