/*
 * Function object that forwards each native ad it receives to the wrapped callback unchanged.
 */
package app.ads2

import io.vallavik.sdk.adnetwork.ads.NativeAd

class NativeAdCallbackAdapter(private val callback: (nativeAd: NativeAd) -> Unit) : (NativeAd) -> Unit {
    override fun invoke(nativeAd: NativeAd) {
       callback.invoke(nativeAd)
    }
}
