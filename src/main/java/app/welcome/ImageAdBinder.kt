package app.welcome

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.sport.ImageLoader
import io.vallavik.sdk.adnetwork.ads.NativeAd
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.welcome.WelcomeScreenFragment
import submenu.AlwaysTrueUriPredicate

/**
 * Shows a VallaVik native ad (its main image and title) in the welcome screen's ad slot; a tap on
 * it performs the ad's click. An ad without an image leaves the slot hidden.
 */
class ImageAdBinder(private val fragment: WelcomeScreenFragment) : (NativeAd) -> Unit {
    override fun invoke(nativeAd: NativeAd) {
        val container = fragment.findCachedViewById(R.id.fl_welcome_ads) as? FrameLayout ?: return
        val imageUrl = nativeAd.mainImageUrl ?: return
        val adView = fragment.layoutInflater.inflate(R.layout.native_ads_promotion_vallavik, container, false)
        adView.findViewById<AppCompatImageView>(R.id.imgPromoteRibbonVallavik)?.let {
            ImageLoader.loadThumbnailSimple(it, imageUrl)
        }
        adView.findViewById<AppCompatTextView>(R.id.tvHeadline)?.text = nativeAd.title
        adView.setOnClickListener { nativeAd.performAdClicked(it.context, AlwaysTrueUriPredicate) }
        container.removeAllViews()
        container.addView(adView)
        container.visibility = View.VISIBLE
    }
}
