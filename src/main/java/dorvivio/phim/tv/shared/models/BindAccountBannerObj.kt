package dorvivio.phim.tv.shared.models

/**
 * The bind-account banner texts and image from the remote config.
 */
data class BindAccountBannerObj(
    val desc: String,
    val img: String,
    val primary_button: String,
    val second_button: String,
    val title: String
)
