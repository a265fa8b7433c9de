/*
 * The timer does nothing per tick and acts only on finish: if playback is paused, it records the
 * current time as the last refresh; otherwise it resets that time to zero and requests a
 * session-play refresh, whose result goes to SessionPlayHandler.
 */
package app.livetv.callbacks

import app.ui.subscribeWithResult
import android.os.CountDownTimer
import app.ui.applyIoMainSchedulers

class StreamRefreshTimer(
    val fragment: LiveTvPlayerFragment,
    millisInFuture: Long
) : CountDownTimer(
    millisInFuture, 1000L
) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        if (fragment.isPlaybackPaused()) {
            fragment.liveTvViewModel?.lastRefreshTime = System.currentTimeMillis()
        } else {
            val viewModel = fragment.liveTvViewModel
            viewModel?.lastRefreshTime = 0L
            if (viewModel != null) {
                viewModel.addDisposable(
                    viewModel.liveTvApi.refreshSessionPlay(
                        viewModel.preferenceStorage.sessionPlayToken
                    ).applyIoMainSchedulers().subscribeWithResult(SessionPlayHandler(viewModel))
                )
            }
        }
    }
}
