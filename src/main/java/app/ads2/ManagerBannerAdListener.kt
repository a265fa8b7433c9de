package app.ads2

import android.util.Log
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import app.remoteconfig.CacheHolder
import app.ui.hide
import app.ui.show
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdView
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds

/**
 * Drives the masthead banner through Ad Manager and records whether it showed; the button is shown
 * and hidden with the layout.
 */
class ManagerBannerAdListener(private val layout: FrameLayout?, private val button: AppCompatImageButton?, private val ads: OutStreamAds, private val view: AdManagerAdView, private val request: AdRequest) :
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
            loadBannerGAM -  domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}
              """
        )
        // Only code 2 is retried. At most three retries run: with retryCount at 0, 1 or 2 it
        // reloads, and at 3 it stops.
        if(adError.code == 2){
           if(ads.retryCount < 3){
               ads.retryCount = ads.retryCount + 1
               view.loadAd(request)
           }
        }

        // This runs even after a retry is issued, so the masthead is marked not shown and the
        // layout, view and button are hidden.
        CacheHolder.store(EventProperties().apply {
            eventName = "IS_SHOWED_MASTHEAD_ADS"
            params["is_showed"] = false
        })
        layout?.hide()
        view.hide()
        button?.hide()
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
        CacheHolder.store(EventProperties().apply {
            eventName = "IS_SHOWED_MASTHEAD_ADS"
            params["is_showed"] = true
        })
        layout?.show()
        view.show()
        button?.show()
        // Resetting here gives the next failure three fresh retries.
        ads.retryCount = 0
    }
}
