/*
 * Holds the quiz game's network calls and the single-shot events the screen observes. Each call
 * goes through api, is subscribed via applyIoMainSchedulers and subscribeWithResult, and is
 * registered with addDisposable. The results are turned into SingleLiveEvent values.
 * pollDisposable is a separate slot for the game timer that GameEventTask replaces, and cancelPoll
 * disposes it.
 */
package app.zaltevan.game

import android.os.Build
import api.ApiClient2
import api.ZaltevanQuizApi
import app.common2.DisposableViewModel
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.retryWithDelay
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.zaltevan.AnswerResponse
import dorvivio.phim.tv.shared.models.zaltevan.AwardDetail
import dorvivio.phim.tv.shared.models.zaltevan.GameAwardResponse
import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponse
import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponseDetail
import io.reactivex.schedulers.Schedulers

class ZalteVanViewModel : DisposableViewModel() {
    /**
     * In GameEventTask, each assignment follows a cancelPoll call, so the older timer is disposed
     * first.
     */
    var pollDisposable: io.reactivex.disposables.Disposable? = null
    var errorMessage = SingleLiveEvent<String?>()
    val termCondition = SingleLiveEvent<TermConditionResponseDetail?>()
    val termAccepted = SingleLiveEvent<Boolean?>()
    val awardDetail = SingleLiveEvent<AwardDetail?>()
    val answerErrorMessage = SingleLiveEvent<String?>()
    val answerMessage = SingleLiveEvent<AnswerResponse.Message>()
    val termError = SingleLiveEvent<String?>()
    val statusMessage = SingleLiveEvent<String?>()
    var pendingDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Built once per view model with the client's default headers.
     */
    var api: ZaltevanQuizApi = ApiClient2.createWithDefaultHeaders(ZaltevanQuizApi::class.java)

    fun cancelPoll() {
        // Does nothing when no timer is held; nulling the field afterwards makes the next call
        // skip dispose.
        pollDisposable?.dispose()
        pollDisposable = null
    }

    /** The investor intro's timer has run: the chain it held is released. */
    fun onInvestorIntroFinished() {
        cancelPoll()
    }

    fun loadAward(gameId: String) {
        // Random.nextLong(5, 10) waits 5 to 9 seconds before the request, since the upper bound is
        // excluded. delayError false means an error is passed on without waiting out the delay.
        addDisposable(
            api.getGameAward(gameId).delay(
                Random.nextLong(5L, 10L), TimeUnit.SECONDS, Schedulers.computation(), false
            ).applyIoMainSchedulers()
                .retryWithDelay(2)
                .subscribeWithResult {
                    if (it.status == Result.Status.SUCCESS) {
                        // statusCode 400 posts null, unlike checkAwardStatus, which posts nothing
                        // in that case. Other codes post detail only when it is present.
                        if (it.data?.statusCode == 400) {
                            awardDetail.setValue(null)
                        } else {
                            val data = it.data
                            if (data != null) {
                                val detail = data.detail
                                if (detail != null) {
                                    awardDetail.setValue(detail)
                                }
                            }
                        }
                    } else {
                        // Any non-success result posts the fixed text "Get Award" to errorMessage.
                        errorMessage.setValue("Get Award")
                    }
                }
        )
    }

    /** The game's award, asked for at once (no spread-out delay as after the game): a finished game shows its result. */
    fun checkAwardStatus(gameId: String) {
        addDisposable(
            api.getGameAward(gameId).applyIoMainSchedulers().subscribeWithResult {
                if (it.status == Result.Status.SUCCESS) {
                    // A game without its result yet (statusCode 400) posts nothing.
                    val data = it.data
                    // A null body also passes this check, but detail?.let then posts nothing.
                    if (data?.statusCode != 400) {
                        data?.detail?.let { detail -> awardDetail.setValue(detail) }
                    }
                }
            }
        )
    }

    /** Sends the picked option of a question; AnswerResultCallback posts the server's answer. */
    fun submitAnswer(questionId: String, optionId: String) {
        // Besides the ids, every answer sends "android" and Build.MODEL.
        addDisposable(
            api.submitAnswer(questionId, optionId, "android", Build.MODEL).applyIoMainSchedulers()
                .subscribeWithResult(AnswerResultCallback(this))
        )
    }

    /** Declines the game with the given reason; ClearStatusCallback clears the status line. */
    fun declineTerms(gameId: String, status: Int) {
        // Uses the same endpoint as acceptTerms, with the status sent as a string.
        addDisposable(
            api.postTermConditions(gameId, status.toString()).applyIoMainSchedulers()
                .subscribeWithResult(ClearStatusCallback(this))
        )
    }

    fun loadTerms(gameId: String) {
        addDisposable(
            api.getTermConditions(gameId).applyIoMainSchedulers().subscribeWithResult {
                if (it.status == Result.Status.SUCCESS) {
                    val data = it.data
                    if (data != null) {
                        // Only statusCode 0 posts the terms; any other code posts "Get Term" and
                        // also fires termError. A successful result with a null body posts
                        // nothing.
                        if (data.statusCode == 0) {
                            termCondition.setValue(data.detail)
                        } else {
                            errorMessage.setValue("Get Term")
                            termError.setValue("")
                        }
                    }
                } else {
                    // A failed request posts "Get Term" but does not fire termError.
                    errorMessage.setValue("Get Term")
                }
            }
        )
    }

    fun acceptTerms(gameId: String, accept: Int) {
        addDisposable(
            api.postTermConditions(gameId, accept.toString()).applyIoMainSchedulers()
                .subscribeWithResult {
                    if (it.status == Result.Status.SUCCESS) {
                        if (it.data?.statusCode == 0) {
                            // accept is sent as a string and posted back as a Boolean: 1 posts
                            // true, and any other value, such as 0, posts false. Non-zero codes
                            // and failures post nothing.
                            termAccepted.setValue(accept == 1)
                        } else {
                        }
                    }
                }
        )
    }
}
