/*
 * Holds one popup's settings as Gson reads them from JSON: image, title, text, buttons, a start
 * and end date, how often it may show, and which content it points to. It is Serializable, so the
 * whole object can go through Java serialization.
 */
package dorvivio.phim.tv.shared.models.tvod

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dorvivio.phim.tv.shared.models.notification.DescItem

data class TvodPopupConfigDetail(
    @SerializedName("img_url")
    val imgUrl: String,
    val title: String,
    val desc: String,
    @SerializedName("primary_button")
    val primaryButton: String,
    val date_start: String,
    val date_end: String,
    val frequency_per_day: Int,
    val repeat_day: Int,
    val max_appearance: Int,
    val type: String,
    @SerializedName("content_id")
    val contentId: String,
    @SerializedName("desc_list")
    var descList: List<DescItem>?,
    @SerializedName("second_button")
    var secondButton: String?,
    @SerializedName("bottom_button")
    var bottomButton: String?,
    @SerializedName("dialog_type")
    var dialogType: String?
) : Serializable
