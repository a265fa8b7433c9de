/*
 * Holds a list of Actor items with its Metadata and SeoX.
 */
package dorvivio.phim.tv.shared.models.artist.related

import com.google.gson.annotations.SerializedName
import dorvivio.phim.tv.shared.models.detailvod.Actor

data class Related(
    val items: List<Actor>,
    val metadata: Metadata,
    val seo: SeoX,
    @SerializedName("text_team")
    val textTeam: String?
)
