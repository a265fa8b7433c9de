/*
 * Requests a native video asset; all fields are set at construction: MIME types, duration range,
 * protocols, and an untyped ext.
 */
package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * A native video asset request.
 */
class AssetVideo {
    class Request(
        @SerializedName("mimes") val mimes: List<String>,
        @SerializedName("minduration") val minDuration: Int,
        @SerializedName("maxduration") val maxDuration: Int,
        @SerializedName("protocols") val protocols: List<Int>,
        @SerializedName("ext") val extension: Any?,
    )
}
