package app.popup

import android.os.CountDownTimer
import android.widget.Button
import dorvivio.phim.tv.R
import android.annotation.SuppressLint
import android.widget.FrameLayout
import android.widget.TextView

class RetryCountdownTimer(val fragment: PlayerErrorDialog) :
    CountDownTimer(5000, 1000) {
    /**
     * Seconds are truncated, so 4999 ms shows 4. Ticks that arrive after the fragment's view is
     * gone change nothing.
     */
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


/**
 * Runs 31 s and ticks every second, so the label counts down from about 31.
 */
class RetryCountDownTimer(private val underConstructionDialog: UnderConstructionDialog) : CountDownTimer(31L * 1000, 1000) {
    override fun onFinish() {
        val btnRetry =
            underConstructionDialog.view?.findViewById<FrameLayout?>(R.id.btnRetry)
        btnRetry?.isEnabled = true

        val tvRetry =
            underConstructionDialog.view?.findViewById<TextView?>(R.id.tvRetry)
        tvRetry?.text = underConstructionDialog.getString(R.string.action_retry)

        // Clears the dialog's reference so it no longer holds a finished timer.
        underConstructionDialog.countDownTimer?.cancel()
        underConstructionDialog.countDownTimer = null
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // view is null once the dialog's view is gone, and the update is then skipped.
        val tvRetry = underConstructionDialog.view?.findViewById<TextView>(R.id.tvRetry)
        tvRetry?.text = underConstructionDialog.getString(
            R.string.action_retry_count_down,
            (millisUntilFinished / 1000).toString()
        )
    }
}
