/*
 * Same shape as SeoX; the JSON key share_url maps to shareUrl.
 */
package dorvivio.phim.tv.shared.models.artist.related

import com.google.gson.annotations.SerializedName

data class Seo(
    val description: String,
    @SerializedName("share_url")
    val shareUrl: String,
    val title: String,
    val url: String
)
