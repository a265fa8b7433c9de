package app.bidrequest

import com.google.gson.annotations.SerializedName
import io.vallavik.sdk.adnetwork.models.bid.ApplicationInfo
import io.vallavik.sdk.adnetwork.models.bid.Device
import io.vallavik.sdk.adnetwork.models.bid.Impression
import io.vallavik.sdk.adnetwork.models.bid.User

/**
 * The bid request posted to the core and to each demand-side platform (OpenRTB style).
 */
class BidRequest(@SerializedName("id") val id: String) {
    @SerializedName("imp")
    var imp: Array<Impression>? = null

    @SerializedName("device")
    var device: Device? = null

    @SerializedName("app")
    var app: ApplicationInfo? = null

    @SerializedName("user")
    var user: User? = null

    /** Extra context from the platform's ad request, passed on to the platforms. */
    @SerializedName("context")
    var context: Map<String, Any>? = null

    val impressions: Array<Impression>?
        get() = imp
}
