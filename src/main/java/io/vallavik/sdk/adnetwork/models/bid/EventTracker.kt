package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * A native ad's event tracker: event type 1 with method 1 is the impression image pixel.
 */
class EventTracker {
    @SerializedName("event")
    var eventType: Int = 0

    @SerializedName("method")
    var method: Int = 0

    @SerializedName("url")
    var url: String? = null
}
