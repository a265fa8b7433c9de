package dorvivio.phim.tv.shared.models

/**
 * desc is private, yet it still takes part in equals, hashCode, toString and copy.
 */
data class BindAccountBannerObj(
    private val desc: String,
    val img: String,
    val primary_button: String,
    val second_button: String,
    val title: String
)
