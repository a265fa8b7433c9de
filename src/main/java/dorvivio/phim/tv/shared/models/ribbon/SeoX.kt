/*
 * Mirrors Seo, including the share_url mapping, but is Serializable, which Java serialization of
 * the embedding Metadata requires.
 */
package dorvivio.phim.tv.shared.models.ribbon

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SeoX(
    val description: String,
    @SerializedName("share_url")
    val shareUrl: String,
    val title: String,
    val url: String
) : Serializable
