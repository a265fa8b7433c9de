package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * A native ad's asset: what the request asks for, and what the response gives, by asset id.
 */
class Asset {
    class Request(@SerializedName("required") val isRequired: Boolean) {
        @SerializedName("id")
        var id: Int? = null

        @SerializedName("title")
        var title: AssetTitle.Request? = null

        @SerializedName("img")
        var img: AssetImage.Request? = null

        @SerializedName("video")
        var video: AssetVideo.Request? = null

        @SerializedName("data")
        var data: DataRequest? = null

        /**
         * A data asset by its metadata name: the id NativeAd binds it under and its OpenRTB data
         * type. An unknown name asks for nothing (no id, so the asset is left out).
         */
        fun setData(type: String?, length: Int?) {
            val (assetId, dataType) = DATA_TYPES[type] ?: return
            id = assetId
            data = DataRequest(dataType, length)
        }
    }

    class DataRequest(
        @SerializedName("type") val type: Int,
        @SerializedName("len") val length: Int?,
    )

    class Response(@SerializedName("id") val id: Int) {
        @SerializedName("img")
        var image: AssetImage.Response? = null

        @SerializedName("title")
        var title: AssetTitle.Response? = null

        @SerializedName("data")
        var data: Data? = null
    }

    class Data {
        @SerializedName("value")
        var value: String? = null
    }

    private companion object {
        /** name to (asset id in NativeAd, OpenRTB native data type). */
        val DATA_TYPES = mapOf(
            "description" to (4 to 2),
            "cta_description" to (5 to 12),
            "sponsored" to (6 to 1),
            "rating" to (8 to 3),
            "social_likes" to (9 to 4),
            "downloads" to (10 to 5),
            "price" to (11 to 6),
            "sale_price" to (12 to 7),
            "phone" to (13 to 8),
            "address" to (14 to 9),
            "description_2" to (15 to 10),
            "display_url" to (16 to 11),
        )
    }
}
