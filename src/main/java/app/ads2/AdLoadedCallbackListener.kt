/*
 * Ad listener that runs a callback when an ad loads and only logs failures.
 */
package app.ads2

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdLoadedCallbackListener(private val callback: () -> Unit) : AdListener(){

     override fun onAdLoaded() {
         // The callback runs before the base onAdLoaded hook; a failed load never invokes it and
         // is only logged.
         callback.invoke()
         super.onAdLoaded()
     }

     override fun onAdFailedToLoad(loadAdError: LoadAdError) {
         Log.d(
             "OutStreamAds",
             "Failed to load native ad with error " + """"
            domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
          """
         )
     }
}
