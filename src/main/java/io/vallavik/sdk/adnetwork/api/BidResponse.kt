/*
 * Models an ad auction's JSON bid response, shaped after OpenRTB, for Gson to fill by reflection.
 * The top level holds the response id, optional seat bids, currency and a no-bid reason. Extension
 * nests timing and prebid auction data. Each @field:SerializedName puts the JSON key on the
 * backing field that Gson reads, and @Keep stops code shrinking from renaming or removing these
 * classes.
 */
package io.vallavik.sdk.adnetwork.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import io.vallavik.sdk.adnetwork.models.bid.SeatBid

@Keep
data class BidResponse(
    @field:SerializedName(
        value = "id",
    ) val id: String,
    @field:SerializedName(
        value = "seatbid",
    ) val seatBids: List<SeatBid>? = null,
    @field:SerializedName(
        value = "bidid",
    ) val bidId: String? = null,
    @field:SerializedName(
        value = "cur",
    ) val currency: String? = "USD",
    @field:SerializedName(
        value = "customdata",
    ) val customData: String? = null,
    @field:SerializedName(
        value = "nbr",
    ) val noBidReasonCode: NoBidReasonCode? = null,
    @field:SerializedName(
        value = "ext",
    ) val extension: Extension? = null,
) {
    @Keep
    data class Extension(
        @field:SerializedName(
            value = "tmaxrequest",
        ) val timeMaxRequest: Int? = null,
        @field:SerializedName(
            value = "responsetimemillis",
        ) val responseTimeMillis: ResponseTimeMillis? = null,
        @field:SerializedName(
            value = "prebid",
        ) val preBid: PreBid? = null,
    ) {
        /**
         * Response times in milliseconds, under the JSON keys as they stand; any key missing from
         * the response leaves its property null.
         */
        @Keep
        data class ResponseTimeMillis(
            @field:SerializedName(
                value = "aicactus",
            ) val aicactus: Int? = null,
            @field:SerializedName(
                value = "cache",
            ) val cache: Int? = null,
            @field:SerializedName(
                value = "aicadn",
            ) val aicadn: Int? = null,
        )

        /**
         * Long lets timestamps above Int's limit of 2147483647 parse without overflow.
         */
        @Keep
        data class PreBid(
            @field:SerializedName(
                value = "auctiontimestamp",
            ) val auctionTimeStamp:  Long? = null,
        )
    }

    @Keep
    enum class NoBidReasonCode(val value: Int) {
        @SerializedName(value = "0") UNKNOWN(0),
        @SerializedName(value = "1") TECHNICAL(1),
        @SerializedName(value = "2") INVALID(2),
        @SerializedName(value = "3") KNOWN_WEB_SPIDER(3),
        @SerializedName(value = "4") SUSPECTED_NO_HUMAN_TRAFFIC(4),
        @SerializedName(value = "5") CLOUD_DATA_CENTER_PROXY(5),
        @SerializedName(value = "6") UNSUPPORTED_DEVICE(6),
        @SerializedName(value = "7") BLOCKED_PUBLISHER(7),
        @SerializedName(value = "8") UNMATCHED_USER(8),
        @SerializedName(value = "9") DAILY_READER_CAP_MET(9),
        @SerializedName(value = "10") DAILY_DOMAIN_CAP_MET(10),
    }
}
