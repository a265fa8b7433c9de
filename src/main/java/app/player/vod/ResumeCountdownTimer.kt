/*
 * A one-shot timer, ticking once a second, whose finish either records the pause time or, when
 * playing, clears lastReportTime and refreshes the play session through the API. Errors go to
 * SessionPlayErrorHandler.
 */
package app.player.vod

import android.os.CountDownTimer
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class ResumeCountdownTimer(
    private val fragment: VideoPlayerVodFragment,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {
    
    override fun onTick(millisUntilFinished: Long) {
        // Not used
    }
    
    override fun onFinish() {
        // A paused fragment only stamps the current time; lastReportTime 0 marks the playing case.
        if (fragment.isPaused) {
            fragment.viewModel.lastReportTime = System.currentTimeMillis()
        } else {
            fragment.viewModel.lastReportTime = 0
            fragment.viewModel.apply {
                addDisposable(
                    api.refreshSessionPlay(preferenceStorage.sessionPlayToken)
                        .applyIoMainSchedulers()
                        .subscribeWithResult(SessionPlayErrorHandler(this))
                )
            }
        }
    }
}
