/*
 * Ad listener that runs a no-argument callback on each load failure, discarding the error itself.
 */
package app.ads2

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdFailureCallbackListener(private val callback: () -> Unit) : AdListener() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        callback.invoke()
    }
}
