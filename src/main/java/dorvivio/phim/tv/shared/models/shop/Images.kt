/*
 * Gson-mapped holder for a product's image strings, with SerializedName matching JSON keys such as
 * carousel_app and title_card.
 */
package dorvivio.phim.tv.shared.models.shop

import com.google.gson.annotations.SerializedName

data class Images(
    @SerializedName("carousel_app")
    val carouselApp: String,
    @SerializedName("carousel_web")
    val carouselWeb: String,
    val poster: String,
    val thumbnail: String,
    @SerializedName("title_card")
    val titleCard: String
)
