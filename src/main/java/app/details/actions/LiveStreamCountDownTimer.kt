/*
 * A one-shot timer with one-second ticks that does nothing per tick. On finish it either records
 * the current time when the player fragment isn't resumed, or clears that time and asks the API to
 * refresh the session-play token, with errors handled by LiveStreamSessionErrorHandler.
 */
package app.details.actions

import android.os.CountDownTimer
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers

class LiveStreamCountDownTimer(
    val fragment: LiveStreamPlayerFragment,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        val f = fragment
        if (!f.isResumed) {
            f.liveStreamViewModel?.lastUpdateTime = System.currentTimeMillis()
        } else {
            f.liveStreamViewModel?.lastUpdateTime = 0L
            val vm = f.liveStreamViewModel ?: return
            // The subscription is added to the view model's disposables, which ties its lifetime
            // to the view model.
            vm.addDisposable(
                ((vm.liveStreamApi.refreshSessionPlay(vm.preferenceStorage.sessionPlayToken)).applyIoMainSchedulers()).subscribeWithResult(
                    LiveStreamSessionErrorHandler(vm)
                )
            )
        }
    }
}
