/*
 * Forwards each native ad to an optional callback; with a null callback the ad is dropped.
 */
package app.ads2

import io.vallavik.sdk.adnetwork.ads.NativeAd

class NativeAdCallbackWrapper(private val callback: ((nativeAd: NativeAd) -> Unit)?): (NativeAd) -> Unit {
    override fun invoke(nativeAd: NativeAd) {
        callback?.invoke(nativeAd)
    }
}
