/*
 * Holds an item's SEO text and links; Gson reads the share_url key into shareUrl.
 */
package dorvivio.phim.tv.shared.models.ribbon

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SeoXX(
    var description: String,
    @SerializedName("share_url")
    var shareUrl: String,
    var title: String,
    var url: String
) : Serializable
