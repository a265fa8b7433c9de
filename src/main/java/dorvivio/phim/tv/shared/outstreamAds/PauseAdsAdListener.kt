/*
 * Logs VallaVik ad events and runs the caller's onLoaded action after each successful load.
 * Failures are only logged, so the caller hears nothing when no ad arrives.
 */
package dorvivio.phim.tv.shared.outstreamAds

import android.net.Uri
import android.util.Log
import io.vallavik.sdk.adnetwork.ads.AdListener

class PauseAdsAdListener (private val onLoaded: ()->Unit) : AdListener {
    override fun callToActionPerformed(actionUri: Uri): Boolean {
        Log.d("AdLoader", "callToActionPerformed: $actionUri")
        return true
    }

    override fun onAdFailedToLoad(adPos: Int, error: String) {
        Log.d("AdLoader", "Ad did fail to load with error: $error")
    }

    override fun onAdLoaded(adPos: Int) {
        Log.d("AdLoader", "Ad Loaded")
        onLoaded.invoke()
    }
}
