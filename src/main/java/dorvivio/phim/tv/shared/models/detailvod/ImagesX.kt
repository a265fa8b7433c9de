/*
 * Holds one item's image strings, keyed by image role and device. Gson reads JSON thumbnail_big_v4
 * into thumbnailBigV4, and every other property takes its JSON key by name. The v4, thumbnail and
 * title-card entries are nullable.
 */
package dorvivio.phim.tv.shared.models.detailvod

import com.google.gson.annotations.SerializedName

data class ImagesX(
    val banner: String,
    val home_carousel: String,
    val home_carousel_tv: String,
    val home_carousel_web: String,
    val home_vod_hot: String,
    val poster: String,
    val poster_v4: String?,
    val poster_v4_tablet: String?,
    val thumbnail: String?,
    val thumbnail_v4: String?,
    val thumbnail_v4_tablet: String?,
    val vod_thumb: String,
    val vod_thumb_big: String,
    @SerializedName("thumbnail_big_v4")
    val thumbnailBigV4: String?,
    val title_card_dark: String?,
    val title_card_light: String?
)
