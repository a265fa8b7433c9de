/*
 * Groups an optional list of episode items with the metadata, SEO and tracking data that accompany
 * them.
 */
package dorvivio.phim.tv.shared.models.episode

import dorvivio.phim.tv.shared.models.Seo
import dorvivio.phim.tv.shared.models.ribbon.details.Metadata

data class Episode(
    var items: List<Item>?,
    var metadata: Metadata,
    var seo: Seo,
    var tracking_data: TrackingData
)
