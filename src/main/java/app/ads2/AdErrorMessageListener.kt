/*
 * Bridges ad load events to an optional string callback: a successful load is only logged, while a
 * failed load logs its domain, code and message, then hands on just the message.
 */
package app.ads2

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdErrorMessageListener(val callback: ((String) -> Unit)?) : AdListener(){

     override fun onAdLoaded() {
         super.onAdLoaded()
         Log.d(
             "OutStreamAds",
             "onAdLoaded"
         )
     }

     override fun onAdFailedToLoad(loadAdError: LoadAdError) {
         Log.d(
             "OutStreamAds",
             "Failed to load native ad with error " + """"
            domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
          """
         )
          // With a null callback the failure is logged and nothing else happens.
          callback?.invoke(loadAdError.message)
     }
}
