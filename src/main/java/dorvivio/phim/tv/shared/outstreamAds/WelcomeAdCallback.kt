package dorvivio.phim.tv.shared.outstreamAds

import android.app.Activity
import android.util.Log
import app.remoteconfig.CacheHolder
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import dorvivio.phim.tv.shared.models.event.EventProperties

/**
 * The full-screen callback of a welcome interstitial shown by [ads]: showing and dismissal are
 * stored as the IS_SHOWED_WELCOME_ADS event (is_showed true, then false); once the ad is gone or
 * could not be shown, the ad is dropped and loading ends.
 */
open class WelcomeAdCallback(
    protected val ads: OutStreamAds,
    protected val activity: Activity,
    protected val adId: String
) : FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        Log.d("OutStreamAds", "onAdShowedFullScreenContent")
        storeShowed(true)
    }

    override fun onAdDismissedFullScreenContent() {
        Log.d("OutStreamAds", "onAdDismissedFullScreenContent")
        ads.interstitialAd = null
        ads.isLoading = false
        storeShowed(false)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.d("OutStreamAds", "onAdFailedToShowFullScreenContent: ${adError.message}")
        ads.interstitialAd = null
        ads.isLoading = false
    }

    private fun storeShowed(showed: Boolean) {
        CacheHolder.store(EventProperties().apply {
            eventName = "IS_SHOWED_WELCOME_ADS"
            params.put("is_showed", showed)
        })
    }
}

/**
 * The Ad Manager welcome interstitial's callback: an ad that fails to show is asked for again,
 * on the shared retry budget (three tries).
 */
class WelcomeAdRetryCallback(ads: OutStreamAds, activity: Activity, adId: String) :
    WelcomeAdCallback(ads, activity, adId) {

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        if (ads.retryCount < 3) {
            ads.retryCount++
            ads.loadInterstitialAdGAM(activity, adId)
        }
    }
}
