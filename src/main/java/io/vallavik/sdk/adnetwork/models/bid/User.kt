package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * The user of a bid request, known only by the anonymous id of the ad network's traits.
 */
class User {
    @SerializedName("id")
    var anonymousId: String? = null
}
