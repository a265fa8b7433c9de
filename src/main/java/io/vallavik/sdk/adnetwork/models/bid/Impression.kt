package io.vallavik.sdk.adnetwork.models.bid

import com.google.gson.annotations.SerializedName

/**
 * The one ad slot of a bid request: a banner, a video or a native ad, and the core's extension.
 */
class Impression(@SerializedName("id") val id: String) {
    @SerializedName("banner")
    var banner: Banner? = null

    @SerializedName("video")
    var video: Video? = null

    @SerializedName("native")
    var nativeAd: Native? = null

    @SerializedName("ext")
    var extension: Extension? = null

    fun add(banner: Banner) {
        this.banner = banner
    }

    fun add(video: Video) {
        this.video = video
    }

    fun add(nativeAd: Native) {
        this.nativeAd = nativeAd
    }

    /** A native slot: its asset requests as the JSON string that the request field carries. */
    class Native(@SerializedName("request") val request: String) {
        @SerializedName("ver")
        val version: String = "1.2"
    }

    class Extension {
        @SerializedName("prebid")
        var preBid: PreBid? = null

        @SerializedName("aicactus")
        var aiCactusAd: AiCactusAd? = null

        class AiCactusAd {
            @SerializedName("container_id")
            var containerId: Int? = null

            @SerializedName("inventory_id")
            var inventoryId: Int? = null

            @SerializedName("dsps")
            var platforms: List<String>? = null
        }
    }
}
