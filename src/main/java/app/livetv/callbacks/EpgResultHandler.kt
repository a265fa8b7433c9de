/*
 * Handles the result of loading an EPG programme and switches the live TV view model into catch-up
 * playback for the given EpgBundle. Only SUCCESS results are acted on. If the programme is flagged
 * as not catch-up, the handler shows a toast and reselects the current channel instead. Otherwise
 * it records the EPG id, stops the EPG timer, updates the tracking info and finally publishes a
 * new play URL.
 */
package app.livetv.callbacks

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.LiveTVChannel
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle
import dorvivio.phim.tv.shared.models.live.epg.EpgBundle
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

class EpgResultHandler(
    private val viewModel: LiveTvViewModel,
    private val epgBundle: EpgBundle
) : (Result<LiveTVChannel>) -> Unit {
    override fun invoke(result: Result<LiveTVChannel>) {
        when (result.status) {
            Result.Status.SUCCESS -> {
                val data = result.data
                val epgData = data?.programme
                // Programme without catch-up support: go back to the live channel
                if (epgData != null && !epgData.isCatchUp) {
                    viewModel.showToast(R.string.livetv_epg_not_support_catchup)
                    // If there is no channel bundle or id, nothing is reselected, but the toast
                    // still shows.
                    viewModel.channelBundle.value?.id?.let {
                        viewModel.selectChannel(ChannelBundle(it))
                    }
                    return
                }

                // Null data or a null programme skips the early return and still enters catch-up.
                viewModel.apply {
                    isCatchup = true
                    currentEpgId = epgBundle.id
                    currentEpgIdLiveData.setValue(epgBundle.id)
                    cancelEpgTimer()
                    currentEpg.value = result.data?.programme
                    isRetrying = false
                    streamType = ""
                    trackingInfo.apply {
                        setCatchup(true)
                        setPlayType(7)
                        setEpgId(epgBundle.id)
                        setEpgTitle(data?.programme?.title.orEmpty())
                    }
                    // The play URL is assigned last, once the catch-up state above is in place.
                    playUrl.value = resolveEpgUrl()
                }
            }
            else -> Unit
        }
    }
}
