package app.welcome

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.welcome.WelcomeScreenFragment

/**
 * Shows a loaded Ad Manager native ad in the welcome screen's ad slot. The fragment keeps the ad,
 * so it is destroyed with the screen; a screen without its view drops the ad at once.
 */
class NativeAdBinder(private val fragment: WelcomeScreenFragment) : (NativeAd) -> Unit {
    override fun invoke(nativeAd: NativeAd) {
        val container = fragment.findCachedViewById(R.id.fl_welcome_ads) as? FrameLayout
        if (container == null) {
            nativeAd.destroy()
            return
        }
        fragment.keepNativeAd(nativeAd)
        val adView = fragment.layoutInflater.inflate(R.layout.native_ads_promotion, container, false) as NativeAdView
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById<TextView>(R.id.ad_headline)?.apply { text = nativeAd.headline }
        adView.bodyView = adView.findViewById<TextView>(R.id.ad_body)?.apply {
            text = nativeAd.body
            visibility = if (nativeAd.body.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        adView.callToActionView = adView.findViewById<TextView>(R.id.ad_call_to_action)?.apply {
            text = nativeAd.callToAction
            visibility = if (nativeAd.callToAction.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
        container.removeAllViews()
        container.addView(adView)
        container.visibility = View.VISIBLE
    }
}
