/*
 * Binds a native ad into the image ad view and puts that view into the container, clearing the
 * container first. The image slot loads the ad's main image and gets a callback that reports an ad
 * click through the image URI filter.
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

class NativeImageBinder(
        private val container: FrameLayout?,
        private val fallbackAction: () -> Unit,
        private val adView: NativeAdView?,
        private val context: Context) : (NativeAd) -> Unit {
    override fun invoke(nativeAd: NativeAd) {
        container?.removeAllViews()
        // A missing main image URL runs the fallback.
        nativeAd.mainImageUrl?.let {
            ImageLoader.loadThumbnailSimple(adView?.findViewById<AppCompatImageView>(R.id.ads_image), it)
        } ?: fallbackAction()

        adView?.findViewById<AppCompatImageView>(R.id.ads_image)?.let {
            it.fadeInIfHidden() {
                nativeAd.performAdClicked(context, NativeImageUriFilter.instance)
            }
        }

        container?.addView(adView)
    }

}
