package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * One bid of a seat: its price and ad markup. requestId links it back to the request that won it.
 */
class Bid(
    @SerializedName("id") val id: String,
    @SerializedName("impid") val impId: String,
) {
    @SerializedName("price")
    var price: Float = 0f

    @SerializedName("adm")
    var adm: String? = null

    @SerializedName("ext")
    var extension: Extension? = null

    var requestId: String? = null

    class Extension {
        @SerializedName("viewable_tracker")
        var viewableTracker: String? = null
    }
}
