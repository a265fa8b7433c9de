package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * A native title asset: asked for with its maximum length, answered with its text.
 */
class AssetTitle {
    class Request(@SerializedName("len") val length: Int)

    class Response {
        @SerializedName("text")
        var text: String? = null
    }
}
