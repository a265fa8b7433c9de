/*
 * Banner image and button strings for a TVOD payment trigger; both default to empty.
 */
package dorvivio.phim.tv.shared.models.tvod

data class OrderBannerTrigger(
    var banner_image: String = "",
    var button: String = ""
)
