package dorvivio.phim.tv.shared.models.popup

// Property names are used as the JSON keys.
data class Config(
    val bottom_button: String,

    val desc: String,

    val sub_desc: String? = null,

    val desc_arr: List<String>,

    val img: String,

    val primary_button: String,

    val second_button: String,

    val title: String? = null,

    private val sub_desc_list: ArrayList<SubDesc>? = null,

    val package_id: Int? = null,

    val duration_id: Int? = null
)
