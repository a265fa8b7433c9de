/*
 * Banner settings: three required live TV strings, plus a flag and two integers that default to
 * false, 0 and 0.
 */
package dorvivio.phim.tv.shared.models.user

data class BannerType(
    val hide_button_buy_package: Boolean = false,
    val livetv_group_id: String,
    val livetv_id: String,
    val livetv_slug: String,
    val package_group_id: Int = 0,
    val type: Int = 0
)
