package socket

import android.util.Log
import dorvivio.phim.tv.shared.models.LiveTVChannel
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel
import io.reactivex.functions.Action

/**
 * Runs once the K+ socket of a channel is connected and subscribed: only then is the channel's
 * play URL posted (connectKplusSocket posts none), unless a catchup entry is playing.
 */
class SocketConnectedConsumer(
    private val viewModel: LiveTvViewModel,
    private val channel: LiveTVChannel,
    private val userId: String
) : Action {

    override fun run() {
        Log.d("KplusSocket", "connected: channel-${channel.id}, user-$userId")
        viewModel.apply {
            if (!isCatchup) {
                isRetrying = false
                streamType = ""
                trackingInfo.fallbackStream = false
                playUrl.postValue(resolvePlayUrl())
            }
        }
    }
}
