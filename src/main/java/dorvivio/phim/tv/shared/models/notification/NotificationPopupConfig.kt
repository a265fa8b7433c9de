/*
 * Holds the content of a single notification popup as Gson reads it from JSON: text fields, an
 * optional list of DescItem rows, an image, three button strings and a start/end pair. Every field
 * is nullable and defaults to null.
 */
package dorvivio.phim.tv.shared.models.notification

import com.google.gson.annotations.SerializedName

data class NotificationPopupConfig(
        @SerializedName("title")
        var title: String? = null,

        @SerializedName("desc")
        var desc: String? = null,

        @SerializedName("sub_desc")
        var subDesc: String? = null,

        @SerializedName("desc_list")
        var descList: ArrayList<DescItem>? = null,

        @SerializedName("img")
        var img: String? = null,

        @SerializedName("primary_button")
        var primaryButton: String? = null,

        @SerializedName("second_button")
        var secondButton: String? = null,

        @SerializedName("bottom_button")
        var bottomButton: String? = null,

        @SerializedName("start_at")
        var startAt: String? = null,

        @SerializedName("end_at")
        var endAt: String? = null
)
