/*
 * Wraps search results with metadata, Seo and tracking; only items is nullable, so callers must
 * handle a missing list.
 */
package dorvivio.phim.tv.shared.models.search

import dorvivio.phim.tv.shared.models.Seo
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

data class SearchResult(
    val items: List<DetailsItem>?,
    val metadata: Metadata,
    val seo: Seo,
    val tracking_data: TrackingData
)
