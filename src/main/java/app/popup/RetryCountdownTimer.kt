/*
 * Disables the retry button and shows whole seconds left, then restores the retry label after five
 * seconds; for example, 4987 ms left shows 4. It acts only once start() is called and skips a
 * missing view.
 */
package app.popup

import android.os.CountDownTimer
import android.widget.Button
import dorvivio.phim.tv.R

class RetryCountdownTimer(val fragment: PlayerErrorDialog) :
    CountDownTimer(5000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        fragment.view?.findViewById<Button>(R.id.btnRetry)?.isEnabled = false
        fragment.view?.findViewById<Button>(R.id.btnRetry)?.text =
            fragment.getString(R.string.player_error_retry_countdown, millisUntilFinished / 1000)
    }

    override fun onFinish() {
        fragment.view?.findViewById<Button>(R.id.btnRetry)?.isEnabled = true
        fragment.view?.findViewById<Button>(R.id.btnRetry)?.text =
            fragment.getString(R.string.action_retry)
    }
}
