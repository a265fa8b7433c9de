/*
 * Receives pushed progress batches from tracking and wraps them in a WatchSession keyed by the
 * server record token. If the fragment is resumed and may show a popup, the session goes to
 * onSessionReady, subject to a start-position check. Otherwise the session is serialized with Gson
 * and saved through fragment.storage. hasResumePoint on the PlayableData given at construction
 * sets playTrial, and the stored codec string is cut at its first dot.
 */
package shortvideo

import com.google.gson.Gson
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.models.tracking.WatchSession
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment
import app.tracking2.PushCallback

class WatchSessionReporter(
    private val playableData: PlayableData,
    private val videoCodecs: String?,
    private val fragment: ShortVideoPlayerFragment,
    private val onSessionReady: (WatchSession) -> Unit
) : PushCallback<LogContentProgress>() {

    override fun onPush(watch: TrackingWatch?, progressList: List<LogContentProgress>) {
        // A missing content id, content type or record token ends the push with nothing passed on
        // or saved.
        val contentId = watch?.content?.id ?: return
        val type = watch.content?.type ?: return
        val token = watch.record?.token ?: return

        val session = WatchSession(
            sessionId = token,
            contentId = contentId,
            contentType = type,
            logData = progressList.toMutableList(),
            playTrial = playableData.hasResumePoint(),
            videoCodec = videoCodecs?.split(".")?.firstOrNull()
        )
        if (fragment.canShowPopupState() && fragment.isResumed) {
            // Example: a startPosition of 0 or null gives true; startPosition 30 with statusCode 0
            // shows only if storage reports playback finished, and with any other statusCode it
            // shows.
            val shouldShow = playableData.startPosition
                ?.takeIf { it > 0 }
                ?.let {
                    playableData.statusCode != 0 || fragment.storage.isPlaybackFinished
                }
                    ?: true

            if (shouldShow) {
                onSessionReady(session)
            }
        } else {
            // Only a JsonIOException is caught; it is printed and the session is dropped.
            try {
                fragment.storage.save(Gson().toJson(session))
            } catch (e: com.google.gson.JsonIOException) {
                e.printStackTrace()
            }
        }
    }
}
