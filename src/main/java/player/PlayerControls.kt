/*
 * Contract a player controller implements: callbacks for playback state changes, plus commands to
 * apply props, mute, and start playing a URI with a title, optional attributes, merge flag and
 * license key.
 */
package player

import dorvivio.phim.tv.shared.models.PlayerProps
import dorvivio.phim.tv.shared.models.player.PlayerAttributes

interface PlayerControls {
    fun onReady()
    fun setLoading(loading: Boolean)
    fun onBuffering()
    fun onEnded()
    fun onError()
    fun setProps(props: PlayerProps)
    fun play(uriSource: String, playerTitle: String, mimeType: PlayerAttributes?, mergeAppend: Boolean, licenseKey: String)
    fun onStop()
    fun onRelease()
    fun setMuted(muted: Boolean)
    fun onPause()
    fun onSeekProcessed()
}
