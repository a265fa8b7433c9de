/*
 * Turns pushed content-progress entries into a WatchSession and either sends it through the view
 * model or stores it as JSON in preferences. Nothing happens unless the tracking carries a content
 * id, content type and record token. Sending happens only while the player is visible and the
 * fragment is resumed, and then only for subscribers. Otherwise the serialized session replaces
 * the stored trackingWatchLogs value.
 */
package app.player.vod

import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import com.google.gson.Gson
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch
import dorvivio.phim.tv.shared.models.tracking.WatchSession
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import app.tracking2.PushCallback

class WatchTrackingSender(
    private val fragment: VideoPlayerVodFragment
) : PushCallback<LogContentProgress>() {
    
    override fun onPush(contentTracking: TrackingWatch?, reasons: List<LogContentProgress>) {
        contentTracking?.content?.id?.let { id ->
            contentTracking.content?.type?.let { type ->
                contentTracking.record?.token?.let { token ->
                    val isValidSessionWatch = fragment.viewModel.isDetailsDurationSet()
                    // The codec is the last dot-separated part of the video format's codecs
                    // string, so "x.y.z" gives "z". It is null when the props, format or codecs
                    // are missing.
                    val codec = fragment.viewModel.playerProps?.videoFormat?.codecs
                        ?.split(".")
                        ?.lastOrNull()
                    val sessionWatch = WatchSession(
                        token, id, type, reasons.toMutableList(),
                        playTrial = isValidSessionWatch,
                        videoCodec = codec
                    )

                    if (fragment.isPlayerVisible && fragment.isResumed) {
                        val currentPlayingProps = fragment.viewModel.playableLiveData.value
                        // True unless vipType is above 0 with restrictionCode 0, in which case the
                        // stored VIP flag decides. Null playable props count as vipType 0 and
                        // pass. For example, vipType 1 with restriction 0 and a non-VIP user drops
                        // the session.
                        val isSubscriber =
                            if ((currentPlayingProps?.vipType ?: 0) > 0) {
                                val restrictionType = currentPlayingProps?.restrictionCode
                                if (currentPlayingProps != null && restrictionType == 0) {
                                    fragment.preferenceStorage.isVipUser()
                                } else {
                                    true
                                }
                            } else {
                                true
                            }
                        if (isSubscriber) {
                            fragment.viewModel.trackWatchSession(sessionWatch)
                        }
                    } else {
                        // A Gson JsonIOException is only printed, leaving the previously stored
                        // logs in place.
                        try {
                            val json = Gson().toJson(sessionWatch)
                            fragment.preferenceStorage.trackingWatchLogs = json
                        } catch (ignored: com.google.gson.JsonIOException) {
                            ignored.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
