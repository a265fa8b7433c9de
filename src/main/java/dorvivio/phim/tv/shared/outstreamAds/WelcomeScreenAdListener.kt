/*
 * Logs VallaVik ad events and hands the load error text to an optional callback. A successful load
 * is only logged, and a null callback leaves failures as log lines only.
 */
package dorvivio.phim.tv.shared.outstreamAds

import android.net.Uri
import android.util.Log
import io.vallavik.sdk.adnetwork.ads.AdListener

class WelcomeScreenAdListener (private val callback: (((error: String?)-> Unit)?)) : AdListener {
    override fun callToActionPerformed(actionUri: Uri): Boolean {
        Log.d("AdLoader", "callToActionPerformed: $actionUri")
        return true
    }

    override fun onAdFailedToLoad(adPos: Int, error: String) {
        Log.d("AdLoader", "Ad did fail to load with error: $error")
        callback?.invoke(error)
    }

    override fun onAdLoaded(adPos: Int) {
        Log.d("AdLoader", "Ad Loaded")
    }
}
