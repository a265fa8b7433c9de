/*
 * Groups a list of related detail items with the SEO data, name, type and properties that describe
 * that group.
 */
package dorvivio.phim.tv.shared.models.related

import dorvivio.phim.tv.shared.models.Seo
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.ribbon.details.Properties

data class Related(
    val items: List<DetailsItem>,
    val seo: Seo,
    val name: String,
    val type: Int,
    val properties: Properties
)
