package app.popup

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.FrameLayout
import android.widget.TextView
import dorvivio.phim.tv.R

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
