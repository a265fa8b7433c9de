/*
 * Pairs a page of tagged detail items with its paging Metadata and tracking data.
 */
package dorvivio.phim.tv.shared.models.ribbon

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

data class ListByTagsRespone(
    val items: List<DetailsItem>,
    val metadata: Metadata,
    val tracking_data: TrackingData
)
