/*
 * Description, title and url text for an EpgData entry, separate from the details Seo.
 */
package dorvivio.phim.tv.shared.models.live.epg

data class Seo(
    val description: String,
    val title: String,
    val url: String
)
