package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * The bids one seat made in a bid response.
 */
class SeatBid(@SerializedName("bid") val bids: List<Bid>) {
    @SerializedName("seat")
    var seat: String? = null
}
