/*
 * Contract for a player host. Its methods cover playback state, seeking, volume and playing,
 * controller visibility, the IMA ads loader and its ad event listeners, the DRM config, resolution
 * and subtitle choice, and release. Several methods declare default arguments, so a caller can
 * omit flags such as changeState, state, fromUser or the loader.
 */
package app.common2

import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.drm.DrmConfig
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.linkplay.Subtitle

interface PlayerListener {
    fun setProperties(prop: PlayerProperties)
    fun getAnalyticsListener(): AnalyticsListener?
    fun seekTo(currentPosition: Long, changeState: Boolean = false)
    fun setControllerVisible(visible: Boolean)
    fun setPlaying(state: Boolean = true)
    fun setPlaybackState(playbackState: Int, playWhenReady: Boolean)
    fun getPlayerConstants() : Orientation
    fun setAdsLoader(loader: ImaAdsLoader?)
    fun createAdEventListener(title: CharSequence, adsModel: AdsModel, index: Int): AdEvent.AdEventListener?
    fun getDrmConfig(): DrmConfig
    fun setVolume(volume: Float)
    fun showControls()
    fun isReady(): Boolean
    fun isFullscreen(): Boolean
    fun getAdsLoader(): ImaAdsLoader?
    fun setResolution(resolutionIndex: Int, resolutionValue: Int)
    fun releaseAdsLoader(adsLoader: ImaAdsLoader? = null)
    fun release()
    /**
     * fromUser defaults to true, so a call that omits it counts as a choice made by the user.
     */
    fun setSubtitle(subtitle: Subtitle?, fromUser: Boolean = true)
}
