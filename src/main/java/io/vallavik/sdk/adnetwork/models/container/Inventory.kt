/*
 * Models an ad inventory slot as Gson maps it from JSON. It holds display metadata, pricing and
 * rates, the demand-side platforms, a tracker template and a fallback bid response. The nested
 * TrackerTemplate and Metadata types carry the tracker settings and the creative layout settings.
 * @Keep stops shrinking from renaming these classes, so the reflective JSON mapping still matches.
 */
package io.vallavik.sdk.adnetwork.models.container

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import io.vallavik.sdk.adnetwork.api.BidResponse
import io.vallavik.sdk.internal.InternalPayload

/**
 * Only id and metadata are in the data-class constructor, so equals, hashCode, copy and toString
 * use just those two. Two inventories with the same id and metadata compare equal even when their
 * prices or platforms differ.
 */
@Keep
data class Inventory(
    val id: Int, val metadata: Metadata,
) {

    // Fields
    @SerializedName("name")
    var name: String? = null

    @SerializedName("position_id")
    var positionId: Int? = null

    @SerializedName("fill_rate")
    var fillRate: Int? = null

    @SerializedName("click_rate")
    var clickRate: Int? = null

    /**
     * Non-null with a 0f start, so a missing floor price reads as zero instead of null.
     */
    @SerializedName("floor_price")
    internal var floorPrice: Float = 0f

    @SerializedName("type")
    var type: String? = null

    @SerializedName("format")
    var format: String? = null

    @SerializedName("status")
    internal var status: String? = null

    @SerializedName("cpm")
    internal var cmp: Float? = 0f

    @SerializedName("dsps")
    internal var platforms: List<DemandSidePlatform>? = null

    @SerializedName("tracker_template")
    internal var trackerTemplate: TrackerTemplate? = null

    @SerializedName("merge")
    internal var merge: String? = null

    @SerializedName("ads_default")
    internal var defaultAds: BidResponse? = null

    /**
     * As with Inventory, equality and hashing of a TrackerTemplate depend on id alone.
     */
    @Keep
    data class TrackerTemplate(val id: String) {

        // Fields
        @SerializedName("name")
        var name: String? = null

        @SerializedName("price")
        var price: Int? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("click_image")
        var clickImage: String? = null

        @SerializedName("click_url")
        var clickUrl: String? = null

        @SerializedName("code")
        var code: String? = null

    }

    /**
     * A plain class, so instances compare by identity; width and height are non-null and start at
     * 0.
     */
    @Keep
    class Metadata {

        // Fields
        @SerializedName("assets")
        val assets: List<InternalPayload>? = null

        @SerializedName("ad_close")
        var adClose: Boolean? = null

        @SerializedName("ad_close_delay")
        var adCloseDelay: Int? = null

        @SerializedName("extension")
        var extension: String? = null

        @SerializedName("height")
        var height: Int = 0

        @SerializedName("width")
        var width: Int = 0

        @SerializedName("linearity")
        var linearity: Int? = null

        @SerializedName("loop")
        var loop: Int? = 0

        /**
         * Takes the value loop has at construction time, which is 0. It does not follow later
         * changes to loop, including values set when the JSON is read.
         */
        @SerializedName("skip")
        var skip: Int? = loop

        @SerializedName("skip_after")
        var skipAfter: Int? = null

        @SerializedName("pass_back")
        var passBack: String? = null

        @SerializedName("max_duration")
        var maxDuration: Int? = null

        @SerializedName("min_duration")
        var minDuration: Int? = null

        @SerializedName("max_bitrate")
        var maxBitrate: Int? = null

        @SerializedName("min_bitrate")
        var minBitrate: Int? = null

        @SerializedName("protocols")
        var protocols: List<Int>? = null

        @SerializedName("skip_min")
        var skipMin: Int? = null

        @SerializedName("start_delay")
        var startDelay: Int? = null

        @SerializedName("background_color")
        var backgroundColor: String? = null

        @SerializedName("responsive")
        var responsive: Boolean? = null

        @SerializedName("mines")
        var mines: List<String>? = null

    }

}
