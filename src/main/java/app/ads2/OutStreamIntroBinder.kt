/*
 * Fills the intro view with a native ad and adds it to the container. Inside the out-stream ads
 * scope, the main image loads into the intro image slot when a URL exists. That slot then gets a
 * callback that reports an ad click through the intro URI filter.
 */
package app.ads2

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.sport.ImageLoader
import io.vallavik.sdk.adnetwork.ads.NativeAd
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import app.ui.fadeInIfHidden

/**
 * Puts the intro view into container. With a null view, only the clear runs.
 */
class OutStreamIntroBinder(
        private val container: FrameLayout?,
        private val view: View?,
        private val outStreamAds: OutStreamAds) : (NativeAd) -> Unit {
    override fun invoke(nativeAd: NativeAd) {
        container?.removeAllViews()
        view?.let {
            // The context used for the click report resolves through this scope on outStreamAds,
            // because the class holds no context of its own.
            with(outStreamAds) {
                nativeAd.mainImageUrl?.let { url ->
                    view.findViewById<AppCompatImageView>(R.id.ad_img_intro_vallavik)?.let {
                        ImageLoader.loadThumbnailSimple(it, url)
                    }
                }
                view.findViewById<AppCompatImageView>(R.id.ad_img_intro_vallavik)?.let {
                    it.fadeInIfHidden() {
                        nativeAd.performAdClicked(context, OutStreamIntroUriFilter.instance)
                    }
                }
            }
        }
        view?.let { container?.addView(it) }
    }
}
