package dorvivio.phim.tv.ui.player

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties

private class CdnLatencyTracker(private val startTime: Long, private val model: VideoPlayerVodViewModel, private val sn: String) : (Result<*>) -> Unit {
    /**
     * The Result is never read, so failures are tracked like successes.
     */
    override fun invoke(result: Result<*>) {
        // For example, a start of 1000 and a callback at 1250 give 250.
        val latencyMs = System.currentTimeMillis() - startTime
        val eventProperties = EventProperties().also {
            it.eventName = "cdn_response_time"
            it.params.apply {
                put("ip", model.preferenceStorage.ipAddress())
                put("sn", sn)
                put("latency", latencyMs)
            }
        }
        model.analyticHelper.trackEvent(eventProperties)
    }
}
