package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * A native ad's markup: its assets, its link and its event trackers.
 */
class NativeAdResponse {
    @SerializedName("assets")
    var assets: Array<Asset.Response>? = null

    @SerializedName("link")
    var link: Link? = null

    @SerializedName("eventtrackers")
    var trackers: Array<EventTracker>? = null
}
