package app.player.vod

import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAdView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import kotlinx.coroutines.CoroutineScope

/**
 * The paused-player ad of guests: the native ad view inflated by the pause click is loaded into
 * the player's ad container through the fragment's out-stream ads. Without a context, an ad view,
 * the container or out-stream ads nothing is loaded.
 */
class VodViewCreatedAdsCoroutine(
    private val fragment: VideoPlayerVodFragment,
    private val nativeAdView: NativeAdView?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val context = fragment.context ?: return
        val adView = nativeAdView ?: return
        val container = fragment.findCachedViewById(R.id.view_ad_container) as FrameLayout? ?: return
        fragment.outStreamAds?.loadNativeAdsWithClose(context, adView, container, null)
    }
}
