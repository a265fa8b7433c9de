/*
 * Counts down 11 seconds in 1-second ticks, showing the remaining seconds on the trailer button
 * and calling openSimplePlayerIntro when it ends.
 */
package app.tornetro.ui

import android.os.CountDownTimer
import android.widget.Button
import dorvivio.phim.tv.R

class TrailerCountdownTimer(
        val fragment: EndscreenPlayerFragment
) : CountDownTimer(11000, 1000) {

    override fun onFinish() {
        fragment.openSimplePlayerIntro()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division floors the value, e.g. 10999 ms shows 10; nothing updates once the view
        // is gone.
        fragment.view
                ?.findViewById<Button>(R.id.btnWatchTrailer)
                ?.text = fragment.getString(R.string.endscreen_play_trailer_base, millisUntilFinished / 1000)
    }
}
