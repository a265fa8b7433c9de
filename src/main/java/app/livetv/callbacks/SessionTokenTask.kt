/*
 * Timer task that starts a session on the view model's qnetSession, using the token, sessionId and
 * operatorId event params.
 */
package app.livetv.callbacks

import java.util.TimerTask
import dorvivio.phim.tv.shared.models.event.EventProperties

class SessionTokenTask(
    private val properties: EventProperties,
    private val fragment: LiveTvPlayerFragment
) : TimerTask() {
    override fun run() {
        val token = properties.params["token"] as? String
        val sessionId = properties.params["sessionId"] as? String
        val operatorId = properties.params["operatorId"] as? String
        // All three params must be present strings. A missing or non-string value, or a null view
        // model or session, skips the start without error.
        if (token != null && sessionId != null && operatorId != null) {
            fragment.liveTvViewModel?.qnetSession?.startSession(token, sessionId, operatorId)
        }
    }
}
