/*
 * Declares the contract for showing a toast, starting channel playback and picking a date; the
 * optional message, EPG entry and close callback all default to null.
 */
package app.livetv.callbacks

import qnet.SocketCloseCallback
import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle
import dorvivio.phim.tv.shared.models.live.epg.EpgBundle

/**
 * Callbacks implemented by the live TV view model.
 */
interface LiveTvCallbacks {

    fun showToast(messageRes: Int, message: String? = null)

    fun playChannel(channelBundle: ChannelBundle, epg: EpgBundle? = null)

    fun selectDate(callback: SocketCloseCallback? = null)
}
