/*
 * Image strings for a search result, one per slot, each defaulting to empty.
 */
package dorvivio.phim.tv.shared.models.search

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and Gson keeps these
 * empty strings for absent keys; only thumbnailBigV4 is renamed, from thumbnail_big_v4.
 */
data class Images(
    val banner: String = "",
    val home_carousel: String = "",
    val home_carousel_tv: String = "",
    val home_carousel_web: String = "",
    val home_vod_hot: String = "",
    val poster: String = "",
    val thumbnail_v4: String = "",
    val poster_v4: String = "",
    val thumbnail_hot_v4: String = "",
    @SerializedName("thumbnail_big_v4")
    val thumbnailBigV4: String = "",
    val vod_thumb: String = "",
    val vod_thumb_big: String = "",
    val avatar: String = "",
    val carousel_app_v4: String = "",
    val promotion_banner: String= "",
    val poster_original: String= "",
    val livetv_logo_dark: String = "",
)
