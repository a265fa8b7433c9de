/*
 * Holds SEO description, title and URLs; Gson maps the JSON key share_url onto shareUrl, while the
 * other keys match the property names.
 */
package dorvivio.phim.tv.shared.models.detailvod

import com.google.gson.annotations.SerializedName

data class Seo(
    val description: String,
    val title: String,
    val url: String,
    @SerializedName("share_url")
    val shareUrl:String
)
