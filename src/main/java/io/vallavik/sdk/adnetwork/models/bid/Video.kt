/*
 * Describes a video slot with OpenRTB field names; every field is nullable, so only what the
 * inventory's metadata supplies gets set.
 */
package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * A video impression, filled from the inventory's metadata (OpenRTB names).
 */
class Video {
    @SerializedName("w")
    var width: Int? = null

    @SerializedName("h")
    var height: Int? = null

    @SerializedName("mimes")
    var mimes: List<String>? = null

    @SerializedName("linearity")
    var linearity: Int? = null

    /**
     * In OpenRTB, skip is 0 or 1, and skipafter counts the seconds before skipping is allowed.
     */
    @SerializedName("skip")
    var skip: Int? = null

    @SerializedName("skipmin")
    var skipMin: Int? = null

    @SerializedName("skipafter")
    var skipAfter: Int? = null

    @SerializedName("startdelay")
    var startDelay: Int? = null

    @SerializedName("minbitrate")
    var minBitrate: Int? = null

    @SerializedName("maxbitrate")
    var maxBitrate: Int? = null

    /**
     * Durations are in seconds; the bitrates above are in Kbps.
     */
    @SerializedName("minduration")
    var minDuration: Int? = null

    @SerializedName("maxduration")
    var maxDuration: Int? = null

    @SerializedName("protocols")
    var protocols: List<Int>? = null

    @SerializedName("loop")
    var loop: Int? = null
}
