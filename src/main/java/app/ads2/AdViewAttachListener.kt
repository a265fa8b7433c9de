/*
 * Puts a native ad view into a given container once its ad loads; load failures are only logged.
 * The view may already sit in another parent, so it is moved rather than added twice.
 */
package app.ads2

import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdView

class AdViewAttachListener(private val adView: NativeAdView?, private val container: FrameLayout?) : AdListener(){

    override fun onAdLoaded() {
        super.onAdLoaded()
        Log.d(
            "OutStreamAds",
            "onAdLoaded"
        )
        // Detach the ad view from any previous parent before adding it to the container
        if (adView?.parent != null) {
            (adView.parent as ViewGroup).removeView(adView)
        }
        // Android throws IllegalStateException when adding a view that still has a parent, which
        // is why the detach comes first; a null container skips attaching.
        container?.addView(adView)

    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.d(
            "OutStreamAds",
            "Failed to load native ad with error " + """"
          loadNativeAdsPromotion -  domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
          """
        )
    }
}
