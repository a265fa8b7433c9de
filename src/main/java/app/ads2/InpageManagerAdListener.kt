package app.ads2

import android.util.Log
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import app.ui.show
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdView
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds

/**
 * An in-page Ad Manager banner; the callback reports a failure only when no retry is issued.
 */
class InpageManagerAdListener(private val layout: FrameLayout?, private val button: AppCompatImageButton?, private val ads: OutStreamAds, private val view: AdManagerAdView, private val request: AdRequest, private val callback: () -> Unit) :
    AdListener() {
    override fun onAdClicked() {
        // Code to be executed when the user clicks on an ad.
        Log.d(
            "OutStreamAds",
            "Ad was Clicked."
        )
        MobileAds.setAppMuted(true)
    }

    override fun onAdClosed() {
        // Code to be executed when the user is about to return
        // to the app after tapping on an ad.

        Log.d(
            "OutStreamAds",
            "Ad was Closed."
        )
        MobileAds.setAppMuted(true)
        // Once the overlay closes, the slot is reloaded with the same request.
        view.loadAd(request)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Code to be executed when an ad request fails.
        Log.d(
            "OutStreamAds",
            "Failed to load ad with error " + """"
           loadBannerInpagegGAM - domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}
              """
        )
        // Only code 2 is retried, at most three times, sharing retryCount on OutStreamAds.
        if(adError.code == 2){
           if(ads.retryCount < 3){
               ads.retryCount = ads.retryCount + 1
               view.loadAd(request)
               // Returning here keeps the callback from firing while a retry is still pending.
               return
           }
        }
        // Reached for any failure other than code 2, or once retryCount has reached 3.
        callback.invoke()


    }

    override fun onAdOpened() {
        // Code to be executed when an ad opens an overlay that
        // covers the screen.
        Log.d(
            "OutStreamAds",
            "Ad was Opened."
        )
    }

    override fun onAdLoaded() {
        Log.d(
            "OutStreamAds",
            "Ad was Loaded."
        )

        layout?.show()
        button?.show()
        // Resetting here gives the next failure three fresh retries.
        ads.retryCount = 0
    }
}
