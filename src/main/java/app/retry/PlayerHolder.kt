package app.retry

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.util.MimeTypes
import dorvivio.phim.tv.shared.models.drm.DrmConfig
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

/**
 * One ExoPlayer with its track selector. [preparePlayer] puts a stream on it, shown in a view; with
 * ads enabled and a loader given, the content is wrapped with the loader's ads.
 */
class PlayerHolder(context: Context, private val adsEnabled: Boolean) {
    private val mediaSourceFactory = DefaultMediaSourceFactory(context)
    val trackSelector = DefaultTrackSelector(context)
    val player: SimpleExoPlayer = SimpleExoPlayer.Builder(context)
        .setTrackSelector(trackSelector)
        .setMediaSourceFactory(mediaSourceFactory)
        .build()

    /**
     * contentType "hls"/"dash" (any case) sets the stream's MIME type; otherwise it is guessed from
     * the url. The DRM config is taken for the signature and not applied: no licence server is named.
     */
    fun preparePlayer(
        url: String?,
        contentType: String?,
        adsTag: String?,
        playerView: CustomExoPlayerView?,
        drmConfig: DrmConfig?,
        adsLoader: ImaAdsLoader?,
        fullscreen: Boolean,
        mediaTag: String?,
    ) {
        if (url.isNullOrEmpty()) return
        val mediaItem = MediaItem.Builder()
            .setUri(url)
            .setMimeType(
                when (contentType?.lowercase()) {
                    "hls" -> MimeTypes.APPLICATION_M3U8
                    "dash" -> MimeTypes.APPLICATION_MPD
                    else -> null
                }
            )
            .setTag(mediaTag)
            .build()
        var source: MediaSource = mediaSourceFactory.createMediaSource(mediaItem)
        if (adsEnabled && adsLoader != null && playerView != null) {
            adsLoader.setPlayer(player)
            source = AdsMediaSource(
                source,
                DataSpec(Uri.parse(adsTag ?: "")),
                url,
                mediaSourceFactory,
                adsLoader,
                playerView
            )
        }
        playerView?.player = player
        player.setMediaSource(source)
        player.prepare()
    }

    fun release() {
        player.release()
    }
}
