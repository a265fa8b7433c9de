package livetv

import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle
import dorvivio.phim.tv.shared.models.live.epg.EpgBundle
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import qnet.SocketCloseCallback

/**
 * What the live TV screens ask of their view model (LiveTvViewModel implements it): channel and
 * EPG selection, ribbons, dialogs and toasts, the K+ socket and the play session.
 */
interface LiveTvActions {
    fun isDrmChannel(): Boolean
    fun reloadChannel()
    fun refreshLiveTv()
    fun cancelEpgTimer()
    fun dismissDialog()
    fun showDialog(dialogType: String?)
    fun showToast(messageRes: Int, messageArgs: String? = null)
    fun requireLogin(actionFrom: String?)
    fun selectChannel(channel: ChannelBundle, epg: EpgBundle? = null)
    fun selectEpg(epg: EpgBundle, startTime: Long, channelId: String)
    fun updateLoadingChannel(loading: Boolean)
    fun selectRibbon(ribbonId: String?)
    fun changeFocusPosition(position: Int)
    fun fetchLiveTvRibbon(onLoaded: (() -> Unit)?)
    fun disconnectSocket(callback: SocketCloseCallback? = null)
    fun endPlaySession()
    fun ribbonAt(index: Int): RibbonResponseItem?
    fun resolvePlayUrl(): String?
    fun resolveEpgUrl(): String?
    fun indexOfRibbon(ribbonId: String?): Int
    fun validateKplus(
        accessToken: String?,
        contractId: String?,
        device_id: String,
        platform: String?,
        device_type: String,
        os_version: String,
    )
}
