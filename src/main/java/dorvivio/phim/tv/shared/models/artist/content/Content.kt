/*
 * Holds an artist content block: a list of DetailsItem entries plus its name, Metadata, Seo,
 * Properties and an integer type code.
 */
package dorvivio.phim.tv.shared.models.artist.content

import dorvivio.phim.tv.shared.models.Seo
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.ribbon.details.Metadata
import dorvivio.phim.tv.shared.models.ribbon.details.Properties

data class Content(
    val items: List<DetailsItem>,
    val name: String,
    val metadata: Metadata,
    val seo: Seo,
    val properties: Properties,
    val type: Int
)
