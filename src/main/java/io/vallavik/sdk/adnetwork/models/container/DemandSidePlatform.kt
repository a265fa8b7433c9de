package io.vallavik.sdk.adnetwork.models.container

import com.google.gson.annotations.SerializedName

/**
 * A demand-side platform of the container or of an inventory; an inventory's entry gets its src
 * from the container's entry with the same id.
 */
class DemandSidePlatform(@SerializedName("id") val id: String) {
    @SerializedName("src")
    var src: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("is_active")
    var isActive: Int = 0

    @SerializedName("header_bidding")
    var headerBidding: Int = 0
}
