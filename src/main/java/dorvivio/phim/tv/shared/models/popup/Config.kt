package dorvivio.phim.tv.shared.models.popup

import com.google.gson.annotations.SerializedName

// The JSON keys are the snake_case names given by @SerializedName.
data class Config(
    @SerializedName("bottom_button")
    val bottomButton: String,

    val desc: String,

    @SerializedName("sub_desc")
    val subDesc: String? = null,

    @SerializedName("desc_arr")
    val descArr: List<String>,

    val img: String,

    @SerializedName("primary_button")
    val primaryButton: String,

    @SerializedName("second_button")
    val secondButton: String,

    val title: String? = null,

    @SerializedName("sub_desc_list")
    private val subDescList: ArrayList<SubDesc>? = null,

    @SerializedName("package_id")
    val packageId: Int? = null,

    @SerializedName("duration_id")
    val durationId: Int? = null
)
