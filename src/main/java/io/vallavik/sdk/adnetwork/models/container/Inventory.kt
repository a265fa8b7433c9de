package io.vallavik.sdk.adnetwork.models.container

import androidx.annotation.Keep
import bd.b_2
import io.vallavik.sdk.adnetwork.api.BidResponse
import io.vallavik.sdk.internal.InternalPayload

/**
 * Equality and hashing cover only id and metadata, and the body fields are ignored. Metadata is
 * not a data class, so it compares by reference.
 */
@Keep
data class Inventory(
    val id: Int, val metadata: Metadata,
) {

    // Fields
    @b_2("name")
    var name: String? = null

    @b_2("position_id")
    var positionId: Int? = null

    @b_2("fill_rate")
    var fillRate: Int? = null

    @b_2("click_rate")
    var clickRate: Int? = null

    /**
     * Unlike most fields here, the floor price is non-null and starts at 0f when no value is set.
     */
    @b_2("floor_price")
    internal var floorPrice: Float = 0f

    @b_2("type")
    var type: String? = null

    @b_2("format")
    var format: String? = null

    @b_2("status")
    internal var status: String? = null

    /**
     * This field is nullable, yet it starts at 0f rather than null.
     */
    @b_2("cpm")
    internal var cmp: Float? = 0f

    @b_2("dsps")
    internal var platforms: List<DemandSidePlatform>? = null

    @b_2("tracker_template")
    internal var trackerTemplate: TrackerTemplate? = null

    @b_2("merge")
    internal var merge: String? = null

    @b_2("ads_default")
    internal var defaultAds: BidResponse? = null

    @Keep
    data class TrackerTemplate(val id: String) {

        // Fields
        @b_2("name")
        var name: String? = null

        @b_2("price")
        var price: Int? = null

        @b_2("type")
        var type: String? = null

        @b_2("click_image")
        var clickImage: String? = null

        @b_2("click_url")
        var clickUrl: String? = null

        @b_2("code")
        var code: String? = null

    }

    @Keep
    class Metadata {

        // Fields
        @b_2("assets")
        val assets: List<InternalPayload>? = null

        @b_2("ad_close")
        var adClose: Boolean? = null

        @b_2("ad_close_delay")
        var adCloseDelay: Int? = null

        @b_2("extension")
        var extension: String? = null

        /**
         * Height and width default to 0 rather than null.
         */
        @b_2("height")
        var height: Int = 0

        @b_2("width")
        var width: Int = 0

        @b_2("linearity")
        var linearity: Int? = null

        @b_2("loop")
        var loop: Int? = 0

        /**
         * This copies loop once at construction, so skip starts at 0 and does not follow later
         * changes to loop.
         */
        @b_2("skip")
        var skip: Int? = loop

        @b_2("skip_after")
        var skipAfter: Int? = null

        @b_2("pass_back")
        var passBack: String? = null

        @b_2("max_duration")
        var maxDuration: Int? = null

        @b_2("min_duration")
        var minDuration: Int? = null

        @b_2("max_bitrate")
        var maxBitrate: Int? = null

        @b_2("min_bitrate")
        var minBitrate: Int? = null

        @b_2("protocols")
        var protocols: List<Int>? = null

        @b_2("skip_min")
        var skipMin: Int? = null

        @b_2("start_delay")
        var startDelay: Int? = null

        @b_2("background_color")
        var backgroundColor: String? = null

        @b_2("responsive")
        var responsive: Boolean? = null

        @b_2("mines")
        var mines: List<String>? = null

    }

}
