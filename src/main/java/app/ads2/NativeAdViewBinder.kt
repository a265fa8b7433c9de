/*
 * Binds a native ad into the general ad view and puts it in the container. The steps run in this
 * order: clear, image load, add, then the click callback on the image slot, which reports clicks
 * through this view's URI filter.
 */
package app.ads2

import android.content.Context
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.sport.ImageLoader
import com.google.android.gms.ads.nativead.NativeAdView
import io.vallavik.sdk.adnetwork.ads.NativeAd
import dorvivio.phim.tv.R
import app.ui.fadeInIfHidden

class NativeAdViewBinder(
        private val container: FrameLayout?,
        private val adView: NativeAdView?,
        private val context: Context) : (NativeAd) -> Unit {
    override fun invoke(nativeAd: NativeAd) {
        container?.removeAllViews()
        // With no URL or no image view, the load is skipped; this binder has no fallback.
        nativeAd.mainImageUrl?.let { url ->
            adView?.findViewById<AppCompatImageView>(R.id.ads_image)?.let {
                ImageLoader.loadThumbnailSimple(it, url)
            }
        }
        container?.addView(adView)

        adView?.findViewById<AppCompatImageView>(R.id.ads_image)?.let {
            it.fadeInIfHidden() {
                nativeAd.performAdClicked(context, NativeAdViewUriFilter.instance)
            }
        }
    }
}
