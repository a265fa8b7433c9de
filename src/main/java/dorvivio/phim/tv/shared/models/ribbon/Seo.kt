/*
 * Holds SEO text and links for a page; Gson reads the share_url key into shareUrl.
 */
package dorvivio.phim.tv.shared.models.ribbon

import com.google.gson.annotations.SerializedName

data class Seo(
    val description: String,
    @SerializedName("share_url")
    val shareUrl: String,
    val title: String,
    val url: String
)
