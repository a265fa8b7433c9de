/*
 * Ad load listener that logs a failed load with the error's domain, code and message, and shows
 * the optional close button once an ad loads.
 */
package app.ads2

import android.util.Log
import androidx.appcompat.widget.AppCompatImageButton
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import app.ui.show

class NativeAdLoadListener(private val closeButton: AppCompatImageButton?) : AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.d("OutStreamAds", "Failed to load native ad with error " + "\"\n" +
                            "            domain: ${loadAdError.domain}, code: ${loadAdError.code}, " +
                            "message: ${loadAdError.message}\n          ")
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // The close button only appears after a successful load; a failed load leaves it as it
        // was.
        closeButton?.let { it.show() }
        Log.d("OutStreamAds", "onAdLoaded")
    }

}
