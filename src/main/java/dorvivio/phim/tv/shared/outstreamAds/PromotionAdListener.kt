/*
 * Receives VallaVik ad events and only logs them under the AdLoader tag. It returns true for every
 * call-to-action and has no state or caller callback.
 */
package dorvivio.phim.tv.shared.outstreamAds

import android.net.Uri
import android.util.Log
import io.vallavik.sdk.adnetwork.ads.AdListener

class PromotionAdListener : AdListener {
    override fun callToActionPerformed(actionUri: Uri): Boolean {
        Log.d("AdLoader", "callToActionPerformed: $actionUri")
        return true
    }

    override fun onAdFailedToLoad(adPos: Int, error: String) {
        Log.d("AdLoader", "Ad did fail to load with error: $error")
    }

    override fun onAdLoaded(adPos: Int) {
        Log.d("AdLoader", "Ad Loaded")
    }
}
