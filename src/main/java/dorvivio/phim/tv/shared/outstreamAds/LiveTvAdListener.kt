/*
 * Logs VallaVik ad events and turns a load failure into the caller's no-argument onFailed action,
 * so the caller can react without seeing the error text. A successful load is only logged.
 */
package dorvivio.phim.tv.shared.outstreamAds

import android.net.Uri
import android.util.Log
import io.vallavik.sdk.adnetwork.ads.AdListener

class LiveTvAdListener (private val onFailed: () ->Unit) : AdListener {
    override fun callToActionPerformed(actionUri: Uri): Boolean {
        Log.d("AdLoader", "callToActionPerformed: $actionUri")
        return true
    }

    override fun onAdFailedToLoad(adPos: Int, error: String) {
        Log.d("AdLoader", "Ad did fail to load with error: $error")
        onFailed.invoke()
    }

    override fun onAdLoaded(adPos: Int) {
        Log.d("AdLoader", "Ad Loaded")
    }
}
