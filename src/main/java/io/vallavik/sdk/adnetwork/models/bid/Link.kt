package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * Where a native ad's click goes (url, else fallbackURL) and the trackers it fires.
 */
class Link {
    @SerializedName("url")
    var url: String? = null

    @SerializedName("fallback")
    var fallbackURL: String? = null

    @SerializedName("clicktrackers")
    var clickTrackers: Array<String>? = null
}
