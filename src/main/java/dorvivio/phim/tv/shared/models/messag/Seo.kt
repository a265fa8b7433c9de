/*
 * Holds title, description and url text for an item, with share_url mapped to shareUrl.
 */
package dorvivio.phim.tv.shared.models.messag

import com.google.gson.annotations.SerializedName

data class Seo(
    val description: String,
    @SerializedName("share_url")
    val shareUrl: String,
    val title: String,
    val url: String
)
