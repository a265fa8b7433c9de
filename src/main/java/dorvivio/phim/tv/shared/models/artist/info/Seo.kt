/*
 * SEO text for ArtistInfo; shareUrl is read from the share_url key.
 */
package dorvivio.phim.tv.shared.models.artist.info

import com.google.gson.annotations.SerializedName

data class Seo(
    val description: String,
    @SerializedName("share_url")
    val shareUrl: String,
    val title: String,
    val url: String
)
