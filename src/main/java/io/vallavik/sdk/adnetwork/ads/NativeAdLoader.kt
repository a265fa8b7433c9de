/*
 * Loads a native ad for one ad unit. It builds asset requests from the inventory metadata the SDK
 * holds for that unit, asks the shared AdViewController for a native bid, parses the bid markup
 * with Gson into a NativeAd, and hands the ad to the callback, template view and listener. The
 * Builder sets the optional callback, binding ID map and template view, which loadAd reads only
 * when the bid result arrives. Missing metadata, a failed request and exceptions while parsing or
 * binding the markup are all reported through adListener.onAdFailedToLoad.
 */
package io.vallavik.sdk.adnetwork.ads

import ads.vast.AdType
import ads.vast.AdViewController
import android.content.Context
import androidx.annotation.Keep
import com.google.gson.Gson
import io.vallavik.sdk.Vallavik
import io.vallavik.sdk.adnetwork.models.bid.Asset
import io.vallavik.sdk.adnetwork.models.bid.AssetImage
import io.vallavik.sdk.adnetwork.models.bid.AssetTitle
import io.vallavik.sdk.adnetwork.models.bid.AssetVideo
import io.vallavik.sdk.adnetwork.models.bid.Bid
import io.vallavik.sdk.adnetwork.models.bid.NativeAdResponse
import io.vallavik.sdk.internal.InternalPayload
import app.bidrequest.ApiResult

@Keep
class NativeAdLoader(private val context: Context, private val adUnitID: Int) {
    var adListener: AdListener? = null
    /**
     * Passed unchanged to makeAutoBinding; when it is null, loadAd fires the ad's trackers instead
     * of binding views.
     */
    private var bindingIDs: Map<Int, Int>? = null
    private var callback: ((NativeAd) -> Unit)? = null
    private var templateView: NativeAdTemplateView? = null

    @Keep
    class Builder(private val context: Context, private val adUnitID: Int) {
        private var callback: ((NativeAd) -> Unit)? = null
        private var bindingIDs: Map<Int, Int>? = null
        private var templateView: NativeAdTemplateView? = null

        fun forNativeAd(callback: (NativeAd) -> Unit) = apply {
            this.callback = callback
        }

        fun bindingIDs(ids: Map<Int, Int>) = apply {
            this.bindingIDs = ids
        }

        fun withTemplateView(view: NativeAdTemplateView) = apply {
            this.templateView = view
        }

        fun build(): NativeAdLoader {
            return NativeAdLoader(context, adUnitID).also {
                it.callback = callback
                it.bindingIDs = bindingIDs
                it.templateView = templateView
            }
        }
    }

    fun loadAd(adRequest: AdRequest) {
        // A null result (no inventory for this unit, or no asset metadata) reports a failure and
        // stops. The trailing ?: Unit lets the return type-check when adListener is null. An empty
        // array is not null, so the request still goes out.
        val nativeRequest = prepareAssets()
            ?: return adListener?.onAdFailedToLoad(
                adUnitID,
                "Couldn't determine assets from metadata"
            ) ?: Unit

        val instance = AdViewController.getInstance(context)

        val completion: (ApiResult<Bid>) -> Unit = { result ->
            when (result) {
                is ApiResult.Success -> {
                    val bid = result.data
                    val adContent = bid.adm
                    try {
                        val json = Gson().fromJson(adContent, NativeAdResponse::class.java)

                        // requestId is asserted non-null, so a missing id throws inside the try
                        // and is reported as a load failure.
                        val nativeAd = NativeAd.create(bid.requestId!!, json)
                        callback?.invoke(nativeAd)

                        templateView?.setNativeAd(nativeAd)

                        // With binding IDs, a click returns the listener's callToActionPerformed
                        // answer, or true when there is no listener. Because of the elvis,
                        // performTrackers runs when bindingIDs is null, and also whenever the let
                        // block yields null.
                        bindingIDs?.let { bindingIDs ->
                            nativeAd.makeAutoBinding(context, bindingIDs) {
                                adListener?.callToActionPerformed(it)
                                    ?: true
                            }
                        } ?: nativeAd.performTrackers(context)

                        // Called after the callback, template view and binding have all run, so
                        // the listener sees a fully prepared ad.
                        adListener?.onAdLoaded(adUnitID)

                        // The viewable tracker fires only when the bid extension carries one, and
                        // only after onAdLoaded.
                        bid.extension?.viewableTracker?.let {
                            performTracker(
                                it,
                                bid.requestId!!,
                                AdTrackerType.VIEWABLE
                            )
                        }
                    } catch (e: Exception) {
                        adListener?.onAdFailedToLoad(
                            adUnitID,
                            "Load Ad failed: Cannot load Ad Markup due to ${e.localizedMessage}"
                        )
                    }
                }

                is ApiResult.Failure -> {
                    val error = result.error

                    adListener?.onAdFailedToLoad(adUnitID, "Load Ad failed: ${error.message}")
                    // Clears the template view only on a failed request; a parse error in the
                    // success branch leaves it unchanged.
                    templateView?.setNativeAd(null)
                }
            }
        }

        instance.requestAppBidding(
            adUnitID,
            AdType.NATIVE,
            adRequest,
            nativeRequest,
            completion
        )
    }

    /**
     * Maps one metadata entry by its "type" to a request with a fixed id: title 3, icon 1, img 2,
     * video 7. Other types get no id here, so whether setData assigns one decides if prepareAssets
     * keeps them.
     */
    private fun createAsseRequest(asset: InternalPayload): Asset.Request {
        val isRequired = asset.getBoolean("required", false)

        val request = Asset.Request(isRequired)

        when (val type = asset.getString("type")) {
            "title" -> {
                request.id = 3
                val length = asset.getInt("length", 140)!!
                request.title = AssetTitle.Request(length)
            }
            "icon", "img" -> {
                // For example, "icon" gets asset id 1 and image type 1, while "img" gets asset id
                // 2 but image type 3.
                val imgType = if (type == "icon") 1 else 2

                request.id = imgType

                val imageRequest = AssetImage.Request()
                imageRequest.width = asset.getInt("w", null)
                imageRequest.height = asset.getInt("h", null)

                imageRequest.widthMin = asset.getInt("width_min", null)
                imageRequest.heightMin = asset.getInt("height_min", null)

                // Non-string entries are dropped, and an absent list leaves mimes null.
                imageRequest.mimes = (asset.get("mimes") as? List<*>)?.mapNotNull { mime -> mime as? String }

                imageRequest.type = if (type == "icon") 1 else 3

                request.img = imageRequest
            }
            "video" -> {
                request.id = 7

                val mimes = (asset.get("mimes") as? List<*>)?.mapNotNull { it as? String }
                    ?: listOf("video/mp4")

                val minDuration = asset.getInt("min_duration", 5)!!
                val maxDuration = asset.getInt("max_duration", 30)!!

                // Only Double entries are kept and truncated to Int, so 2.0 becomes 2 while an Int
                // entry would be dropped. An absent list defaults to 2, 3 and 7.
                val protocols = (asset.get("protocols") as? List<*>)
                    ?.mapNotNull { protocol -> protocol as? Double }
                    ?.map { protocol -> protocol.toInt() }
                    ?: listOf(2, 3, 7)

                val videoRequest = AssetVideo.Request(
                    mimes,
                    minDuration,
                    maxDuration,
                    protocols,
                    null
                )

                request.video = videoRequest
            }
            else -> {
                request.setData(type, asset.getInt("length", null))
            }
        }

        return request
    }

    private fun prepareAssets(): Array<Asset.Request>? {
        val result = mutableListOf<Asset.Request>()

        val sdk = Vallavik.getInstance(context)
        val adNetworkInventories = sdk.adNetworkInventories

        // If several inventories share the id, the first one wins.
        val inventory = adNetworkInventories.firstOrNull { it.id == adUnitID }

        val metadata = inventory?.metadata?.assets ?: return null

        for (asset in metadata) {
            val req = createAsseRequest(asset)

            // Requests left without an id are skipped rather than sent.
            req.id ?: continue

            result.add(req)
        }

        return result.toTypedArray()
    }

    /**
     * Public, so callers can fire other trackers for the same request id through the shared
     * controller.
     */
    fun performTracker(url: String, requestId: String, type: AdTrackerType) {
        AdViewController.getInstance(context).performTracker(
            url,
            requestId,
            type
        )
    }

    companion object
}
