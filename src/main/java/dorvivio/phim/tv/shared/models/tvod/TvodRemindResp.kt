/*
 * Gson reads a reminder response into this class, and toTvodRemind turns it into a TvodRemind with
 * no nulls. Every parameter has a default, so Kotlin also generates a no-argument constructor, and
 * any key missing from the JSON stays null.
 */
package dorvivio.phim.tv.shared.models.tvod

import com.google.gson.annotations.SerializedName

/**
 * All properties are private, so the values can only be read out through toTvodRemind, which also
 * renames contentType to remindContentType. For example, a response with only content_id "x" maps
 * to contentId "x", empty title, type, product name and poster, all times 0, and productOwnerType
 * 1.
 */
data class TvodRemindResp(
    @SerializedName("content_id") private val contentId: String? = null,
    @SerializedName("content_title") private val contentTitle: String? = null,
    @SerializedName("content_type")
    private val contentType: String? = null,
    @SerializedName("product_name") private val productName: String? = null,
    @SerializedName("server_time") private val serverTime: Int? = null,
    @SerializedName("event_type") private val eventType: Int? = null,
    @SerializedName("event_time") private val eventTime: Int? = null,
    @SerializedName("event_end_time") private val eventEndTime: Int? = null,
    @SerializedName("poster_image") private val posterImage: String? = null,
    @SerializedName("product_owner_type") private val productOwnerType: Int? = null
) {
    // Missing values fall back to empty strings, zero and the normal owner type.
    fun toTvodRemind() = TvodRemind(
            contentId = contentId ?: "",
            contentTitle = contentTitle ?: "",
            remindContentType = contentType ?: "",
            productName = productName ?: "",
            serverTime = serverTime ?: 0,
            eventType = eventType ?: 0,
            eventTime = eventTime ?: 0,
            eventEndTime = eventEndTime ?: 0,
            posterImage = posterImage ?: "",
            productOwnerType = productOwnerType ?: TvodProductOwnerType.NORMAL
    )
}
