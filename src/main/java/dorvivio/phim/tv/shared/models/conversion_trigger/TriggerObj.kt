package dorvivio.phim.tv.shared.models.conversion_trigger

import com.google.gson.annotations.SerializedName

/**
 * All ten fields are read-only, non-null Strings, so an instance never changes after construction.
 * unit is the word put after a trial's length in minutes.
 */
data class TriggerObj(
    val desc: String,
    val img: String,
    @SerializedName("primary_button")
    val primaryButton: String,
    @SerializedName("second_button")
    val secondButton: String,
    val title: String,
    @SerializedName("id_check")
    val idCheck: String,
    /** The welcome screen's trigger also names the ribbon it shows, its button text and picture. */
    @SerializedName("ribbon_id")
    val ribbonId: String = "",
    @SerializedName("button_text")
    val buttonText: String = "",
    @SerializedName("image_url")
    val imageUrl: String = "",
    val unit: String = "",
)
