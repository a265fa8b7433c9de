/*
 * Carries a native asset's image: the request asks by type, exact or minimum size and MIME types,
 * each optional; the response returns the URL and its size.
 */
package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * A native image asset: type 1 is the icon, 3 the main image.
 */
class AssetImage {
    class Request {
        @SerializedName("type")
        var type: Int? = null

        @SerializedName("w")
        var width: Int? = null

        @SerializedName("h")
        var height: Int? = null

        @SerializedName("wmin")
        var widthMin: Int? = null

        @SerializedName("hmin")
        var heightMin: Int? = null

        @SerializedName("mimes")
        var mimes: List<String>? = null
    }

    /**
     * The URL is required; width and height may be absent.
     */
    class Response(@SerializedName("url") val url: String) {
        @SerializedName("w")
        var width: Int? = null

        @SerializedName("h")
        var height: Int? = null
    }
}
