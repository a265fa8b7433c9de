/*
 * SEO fields for Related; the JSON key share_url is stored as shareUrl.
 */
package dorvivio.phim.tv.shared.models.artist.related

import com.google.gson.annotations.SerializedName

data class SeoX(
    val description: String,
    @SerializedName("share_url")
    val shareUrl: String,
    val title: String,
    val url: String
)
