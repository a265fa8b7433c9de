/*
 * Runs a playback session through a chain of network calls. fetchSession obtains session JSON from
 * contentService and parses it into a QnetSession. It then pings by session id until a token
 * arrives, which is stored in token. A 405 response ends the current token and prompts with
 * extend=true. A 426 calls the refresh endpoint and restarts token pings through startSession, and
 * any other error is retried until retryCount reaches MAX_RETRIES. Each request kind keeps one
 * Disposable, disposes the previous one before starting and registers the new one in the shared
 * composite; release stops them all.
 */
package app.dispatch2

import api.ApiClient2
import api.QnetPingApi
import api.DorviVioApi
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.live.QnetSession

/**
 * When disposables is null, subscriptions are tracked only by the four fields below and stopped
 * only through release.
 */
class QnetSessionManager(
    private val disposables: CompositeDisposable?,
    private val contentService: DorviVioApi,
    private var listener: QnetListener?,
) {

    var session: QnetSession? = null
    /**
     * Set by a successful session ping or refresh and cleared by pingThen; while it is set,
     * fetchSession does nothing.
     */
    var token: String? = null
    private var sessionSubscription: Disposable? = null
    private var refreshSubscription: Disposable? = null
    private var pingSubscription: Disposable? = null
    private var extendSubscription: Disposable? = null
    private val qnetApi = ApiClient2.create(QnetPingApi::class.java)
    /**
     * Shared by the ping, refresh and extend loops. With MAX_RETRIES = 3, a loop starting at 0
     * fails, then retries at 1, 2 and 3, and gives up on the fourth failure, so it makes four
     * attempts in all.
     */
    private var retryCount: Int = 0

    fun fetchSession(assetId: String, id: String, qualityTemplateId: String?) {
        if (token != null) return
        // Cancels any pending fetch so only the latest request can report back.
        sessionSubscription?.let { subscription ->
            subscription.dispose()
            disposables?.remove(subscription)
        }

        sessionSubscription = contentService.fetchQnetToken(id, qualityTemplateId.orEmpty())
            .applyIoMainSchedulers()
            .subscribeWithResult { resp ->
                when (resp.status) {
                    Result.Status.SUCCESS -> {
                        resp.data?.let {
                            try {
                                // Malformed JSON ends in onSessionFailed, while a success with
                                // null data reports nothing at all.
                                val session = Gson().fromJson(it.string(), QnetSession::class.java)
                                this@QnetSessionManager.session = session
                                listener?.onSessionReady(session.token, session.sessionId, assetId)
                                retryCount = 0
                                // An empty serviceId is replaced by the fixed value "7", which
                                // refreshSession receives as its operatorId.
                                val serviceId = session.serviceId.ifEmpty { "7" }
                                refreshSession(session.sessionId, serviceId)
                            } catch (_: JsonSyntaxException) {
                                listener?.onSessionFailed()
                            }
                        }
                    }
                    else -> {
                        resp.throwable?.message
                        listener?.onSessionFailed()
                    }
                }
            }
        disposables?.add(sessionSubscription!!)
    }

    /**
     * Does nothing when sessionId is null. It shares the refreshSubscription slot with
     * refreshSession, so starting either one cancels the other's pending ping.
     */
    fun requestSessionWithRetry(token: String?, sessionId: String?, operatorId: String) {
        sessionId?.let {
            refreshSubscription?.let { subscription ->
                subscription.dispose()
                disposables?.remove(subscription)
            }

            refreshSubscription = qnetApi.pingWithToken(operatorId, token.orEmpty())
                .applyIoMainSchedulers()
                .subscribeWithResult { response ->
                    when (response.status) {
                        Result.Status.SUCCESS -> {
                            // Reports the caller's token back unchanged and does not update the
                            // token field.
                            listener?.onPingSuccess(token, sessionId, operatorId)
                        }
                        else -> {
                            // Non-HTTP errors give a null code and fall through to the retry
                            // count.
                            val code = (response.throwable as? HttpException)?.code()
                            when {
                                // Checked before the retry limit, so a 426 always leads to an
                                // extend call, whatever the count.
                                code == 426 -> {
                                    retryCount = 0
                                    extendSession(sessionId, operatorId)
                                }
                                code == 405 -> {
                                    pingThen { listener?.onRetryPrompt(true) }
                                }
                                retryCount >= MAX_RETRIES -> {
                                    pingThen { listener?.onRetryPrompt(false) }
                                }
                                else -> {
                                    retryCount++
                                    requestSessionWithRetry(token, sessionId, operatorId)
                                }
                            }
                        }
                    }
                }
            disposables?.add(refreshSubscription!!)
        }
    }

    /**
     * When a token is held, it ends that session, clears the token at once and runs callback after
     * the response, whether it succeeded or failed. Without a token the callback runs right away.
     */
    fun pingThen(callback: () -> Unit) {
        token?.let { tk ->
            pingSubscription?.let { subscription ->
                subscription.dispose()
                disposables?.remove(subscription)
            }

            pingSubscription = qnetApi.endSession(tk)
                .applyIoMainSchedulers()
                .subscribeWithResult { _ -> callback() }
            disposables?.add(pingSubscription!!)
            token = null
        } ?: callback()
    }

    /**
     * Pings with the session id to obtain a token and uses the same error ladder as
     * requestSessionWithRetry, but a success whose body has no token does nothing.
     */
    private fun refreshSession(sessionId: String?, operatorId: String) {
        sessionId?.let {
            refreshSubscription?.let { subscription ->
                subscription.dispose()
                disposables?.remove(subscription)
            }

            refreshSubscription =
                qnetApi.pingWithSession(operatorId, sessionId)
                    .applyIoMainSchedulers()
                    .subscribeWithResult { response ->
                        when (response.status) {
                            Result.Status.SUCCESS -> {
                                response.data?.token?.let {
                                    // Storing the token lets pingThen end it later and blocks new
                                    // fetches.
                                    token = it
                                    listener?.onPingSuccess(it, sessionId, operatorId)
                                }
                            }
                            else -> {
                                val throwable = response.throwable
                                val code = (throwable as? HttpException)?.code()
                                if (code == 405) {
                                    pingThen { listener?.onRetryPrompt(true) }
                                } else if (code == 426) {
                                    retryCount = 0
                                    extendSession(sessionId, operatorId)
                                } else {
                                    if (retryCount >= MAX_RETRIES) {
                                        pingThen { listener?.onRetryPrompt(false) }
                                    } else {
                                        retryCount++
                                        refreshSession(sessionId, operatorId)
                                    }
                                }
                            }
                        }
                    }
            disposables?.add(refreshSubscription!!)
        }
    }

    /**
     * Resets the shared counter so the token ping loop gets its full retry budget, including after
     * a successful extend.
     */
    fun startSession(token: String?, sessionId: String?, operatorId: String) {
        retryCount = 0
        requestSessionWithRetry(token, sessionId, operatorId)
    }

    /**
     * Clears the listener first so late results notify no one; token and session keep their
     * values, and the disposed subscriptions stay in the composite.
     */
    fun release() {
        listener = null
        sessionSubscription?.dispose()
        refreshSubscription?.dispose()
        pingSubscription?.dispose()
        extendSubscription?.dispose()
    }

    /**
     * Calls the refresh endpoint; a token in the response is stored and restarts token pings.
     * Repeated failures end with onRetryPrompt(true), whereas the ping loops give up with false.
     */
    private fun extendSession(sessionId: String?, operatorId: String) {
        sessionId?.let {
            extendSubscription?.let { subscription ->
                subscription.dispose()
                disposables?.remove(subscription)
            }

            extendSubscription = qnetApi.refreshSession(operatorId, sessionId)
                .applyIoMainSchedulers()
                .subscribeWithResult { response ->
                    when (response.status) {
                        Result.Status.SUCCESS -> {
                            response.data?.token?.let { extendedToken ->
                                token = extendedToken
                                "refreshToken success, token - " + extendedToken.toString()
                                startSession(extendedToken, sessionId, operatorId)
                            }
                        }
                        else -> {
                            if (retryCount >= MAX_RETRIES) {
                                pingThen { listener?.onRetryPrompt(true) }
                            } else {
                                retryCount++
                                extendSession(sessionId, operatorId)
                            }
                        }
                    }
                }
            disposables?.add(extendSubscription!!)
        }
    }

    companion object {
        /**
         * Retry limit shared by all three loops.
         */
        private const val MAX_RETRIES = 3
    }
}
