/*
 * Handles callbacks from the VallaVik video ad SDK for one ad unit of a player fragment. On a load
 * failure it returns control to the fragment's handleAdPosition with the same unit index, model
 * and subtitle. On success it builds an IMA ads loader for the returned VAST tag URL and hands it
 * to the fragment, along with a PlayerAdErrorHandler for that unit.
 */
package dorvivio.phim.tv.shared.base

import app.common2.PlayerAdErrorHandler
import android.net.Uri
import android.util.Log
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import io.vallavik.sdk.adnetwork.ads.VideoAdListener
import dorvivio.phim.tv.shared.models.linkplay.AdsModel

class AdLoadListener(val fragment: BasePlayerFragment, private val adUnitIndex: Int, private val adsModel: AdsModel,
                     private val subtitle: CharSequence, private val adEventListener: AdEvent.AdEventListener?, private val imaSdkSettings: ImaSdkSettings?) :
    VideoAdListener {
    override fun onVideoAdFailedToLoad(adUnitID: Int, error: String) {
        Log.d("BasePlayerFragment", "VallaVik - adUnitID: ${adUnitID}")
        Log.d("BasePlayerFragment", "VallaVik - Video Ad did fail to load with error:: $error")

        Log.d("MultipleAds", "VallaVik Fail")
        // The constructor's adUnitIndex is passed on rather than the SDK's adUnitID, so the
        // fragment works from its own index.
        fragment.handleAdPosition(adUnitIndex, adsModel, subtitle)
    }

    override fun onVideoAdLoaded(adUnitID: Int, vastTagUrl: String) {
        Log.d("BasePlayerFragment", "VallaVik - adUnitID: ${adUnitID}")
        Log.d("BasePlayerFragment", "VallaVik - Video Ad Content URL: $vastTagUrl")

        try {
            // Without an adEventListener the fragment's loader is set to null. Otherwise both the
            // VAST and media loads time out after 5000 ms. The fragment.context!! call throws if
            // the fragment has no context.
            fragment.setAdsLoader(
                if (adEventListener == null) null else ImaAdsLoader.Builder(fragment.context!!)
                    .setMediaLoadTimeoutMs(5000)
                    .setVastLoadTimeoutMs(5000)
                    .setImaSdkSettings(imaSdkSettings)
                    .setAdEventListener(adEventListener)
                    .setFocusSkipButtonWhenAvailable(true)
                    .buildForAdTag(Uri.parse(vastTagUrl)))

            fragment.releaseAdsLoader(fragment.getAdsLoader())
            fragment.setAdErrorListener(PlayerAdErrorHandler(adUnitIndex, fragment, adsModel, subtitle, 1))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onVideoEvent(message: String) {
        Log.d("BasePlayerFragment", "VallaVik - Video event: $message")
    }
}
