package app.player.vod

import com.google.gson.Gson
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch
import dorvivio.phim.tv.shared.models.tracking.WatchSession
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import app.tracking2.PushCallback

class WatchTrackingSender(
    private val fragment: VideoPlayerVodFragment
) : PushCallback() {
    
    /**
     * Nothing is sent or saved unless content id, content type and record token are all non-null.
     */
    override fun onPush(contentTracking: TrackingWatch?, reasons: List<String?>) {
        contentTracking?.content?.id?.let { id ->
            contentTracking.content?.type?.let { type ->
                contentTracking.record?.token?.let { token ->
                    val isValidSessionWatch = fragment.viewModel.isDetailsDurationSet()
                    // Keeps the text after the last dot, e.g. "avc1.64001f" gives "64001f". A
                    // codec string without dots is kept whole.
                    val codec = fragment.viewModel.playerProps?.videoFormat?.codecs
                        ?.split(".")
                        ?.lastOrNull()
                    val sessionWatch = WatchSession(
                        token, id, type, reasons,
                        isValidSession = isValidSessionWatch,
                        videoCodec = codec
                    )

                    if (fragment.isPlayerActive() && fragment.isResumed) {
                        val currentPlayingProps = fragment.viewModel.playableLiveData.value
                        // Paid content with a known playable and restrictionType 0 requires VIP.
                        // Free content, an unknown playable or any other restriction type counts
                        // as subscribed.
                        val isSubscriber =
                            if ((currentPlayingProps?.price ?: 0L) > 0L) {
                                val restrictionType = currentPlayingProps?.restrictionType
                                if (currentPlayingProps != null && restrictionType == 0) {
                                    fragment.preferenceStorage.isVip()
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
                        // When the player is inactive or not resumed, the session is stored as
                        // JSON instead. A serialization failure is printed and the session is
                        // dropped.
                        try {
                            val json = Gson().i(sessionWatch).toString()
                            fragment.preferenceStorage.saveWatchSession(json)
                        } catch (ignored: com.google.gson.n_2) {
                            ignored.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
