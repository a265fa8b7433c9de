/*
 * Fills the promo view with a native ad's image, headline and two click targets, then adds it to
 * the cleared container; a null view leaves only the clear. The ribbon image and the
 * call-to-action text each get their own callback and report clicks through separate URI filters.
 */
package app.ads2

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.sport.ImageLoader
import io.vallavik.sdk.adnetwork.ads.NativeAd
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import app.ui.fadeInIfHidden

class OutStreamPromoBinder(
        private val container: FrameLayout?,
        private val view: View?,
        private val outStreamAds: OutStreamAds) : (NativeAd) -> Unit {
    override fun invoke(nativeAd: NativeAd) {
        container?.removeAllViews()
        view?.let {
            // The context for both click reports resolves through outStreamAds in this scope.
            with(outStreamAds) {
                nativeAd.mainImageUrl?.let { url ->
                    view.findViewById<AppCompatImageView>(R.id.imgPromoteRibbonVallavik)?.let {
                        ImageLoader.loadThumbnailSimple(it, url)
                    }
                }
                // Unlike the other lookups, this headline lookup is not null-checked, so the promo
                // layout must contain tvHeadline.
                view.findViewById<AppCompatTextView>(R.id.tvHeadline).text = nativeAd.title

                view.findViewById<TextView>(R.id.tvCallToActionVallaVik)?.let {
                    it.fadeInIfHidden() {
                        nativeAd.performAdClicked(context, OutStreamCallToActionUriFilter.instance)
                    }
                }

                view.findViewById<AppCompatImageView>(R.id.imgPromoteRibbonVallavik)?.let {
                    it.fadeInIfHidden() {
                        nativeAd.performAdClicked(context, OutStreamRibbonUriFilter.instance)
                    }
                }
            }
        }
        view?.let { container?.addView(it) }
    }
}
