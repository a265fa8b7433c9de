package dorvivio.phim.tv.shared.models.detailvod

import com.google.gson.annotations.SerializedName

/**
 * All nine fields are non-null strings with no defaults.
 */
data class Images(
    val banner: String,
    val home_carousel: String,
    val home_carousel_tv: String,
    val home_carousel_web: String,
    val home_vod_hot: String,
    val poster: String,
    val thumbnail: String,
    val vod_thumb: String,
    val vod_thumb_big: String,
    /** The player's artwork (the v4 thumbnail) and its tablet version; thumbnail is the fallback. */
    @SerializedName("thumbnail_v4")
    val primaryImage: String? = null,
    @SerializedName("thumbnail_v4_tablet")
    val largeImage: String? = null
)
