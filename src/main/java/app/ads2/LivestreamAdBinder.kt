/*
 * Binds a native ad into the livestream ad view and puts that view into the container, clearing
 * the container first. The livestream image slot gets the ad's main image and a callback that
 * reports an ad click through the livestream URI filter.
 */
package app.ads2

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import app.sport.ImageLoader
import com.google.android.gms.ads.nativead.NativeAdView
import io.vallavik.sdk.adnetwork.ads.NativeAd
import dorvivio.phim.tv.R
import app.ui.fadeInIfHidden

class LivestreamAdBinder(
        private val container: FrameLayout?,
        private val fallbackAction: () -> Unit,
        private val adView: NativeAdView?,
        private val context: Context) : (NativeAd) -> Unit {
    override fun invoke(nativeAd: NativeAd) {
        container?.removeAllViews()
        // With no main image URL, the fallback runs instead of loading, and the click callback
        // below is still attached.
        nativeAd.mainImageUrl?.let {
            ImageLoader.loadThumbnailSimple(adView?.findViewById<ImageView>(R.id.ads_image_livestream), it)
        } ?: fallbackAction()
        adView?.findViewById<ImageView>(R.id.ads_image_livestream)?.let {
            it.fadeInIfHidden() {
                nativeAd.performAdClicked(context, LivestreamAdUriFilter.instance)
            }
        }

        container?.addView(adView)
    }

}
