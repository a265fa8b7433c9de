/*
 * Holds the image URLs of one item, one field per variant; every field defaults to an empty
 * string, so Kotlin gives the class a no-argument constructor and Gson leaves keys missing from
 * the JSON blank.
 */
package dorvivio.phim.tv.shared.models.ribbon.details

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * posterV4Original is the only var, so it alone can be reassigned after parsing.
 */
data class Images(
    val banner: String="",
    val home_carousel: String="",
    val home_carousel_tv: String="",
    val home_carousel_web: String="",
    val home_vod_hot: String="",
    val poster: String="",
    val thumbnail_v4: String="",
    val thumbnail_v4_tablet: String="",
    val poster_v4: String="",
    @SerializedName("poster_v4_original")
    var posterV4Original: String="",
    val poster_v4_tablet: String="",
    val thumbnail_hot_v4: String="",
    @SerializedName("thumbnail_big_v4")
    val thumbnailBigV4: String="",
    val vod_thumb: String="",
    val vod_thumb_big: String="",
    val avatar: String="",
    val carousel_app_v4: String="",
    val promotion_banner:String="",
    val poster_original: String="",
    val livetv_logo_dark: String="",
    val livetv_logo_light: String="",
    val livetv_logo_light_11:String="",
    @SerializedName("livetv_logo_dark_11")
    val livetvLogoDark11:String="",
    val title_card_dark: String="",
    val title_card_light:String="",
    val thumbnail: String="",
): Serializable
