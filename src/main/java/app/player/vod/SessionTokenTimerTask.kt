/*
 * Timer task that starts the view model's DRM session using the token, sessionId and operatorId
 * params of the given event properties.
 */
package app.player.vod

import java.util.TimerTask
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class SessionTokenTimerTask(
    private val eventProperties: EventProperties,
    private val fragment: VideoPlayerVodFragment
) : TimerTask() {
    override fun run() {
        val token = eventProperties.params["token"]
        val sessionId = eventProperties.params["sessionId"]
        val operatorId = eventProperties.params["operatorId"]
        // If any of the three is missing or is not a String, the task does nothing.
        if (token is String && sessionId is String && operatorId is String) {
            fragment.viewModel.drmSession?.startSession(token, sessionId, operatorId)
        }
    }
}
