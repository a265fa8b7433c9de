/*
 * Callbacks through which QnetSessionManager reports session, ping and retry outcomes.
 */
package app.dispatch2

interface QnetListener {
    fun onSessionReady(drmToken: String?, sessionId: String?, assetId: String)
    fun onPingSuccess(token: String?, sessionId: String, operatorId: String)
    fun onSessionFailed()
    fun onRetryPrompt(extend: Boolean)
}
