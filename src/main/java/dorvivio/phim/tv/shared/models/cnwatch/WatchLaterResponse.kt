/*
 * Pairs a page of DetailsItem entries with its paging Metadata, both non-null.
 */
package dorvivio.phim.tv.shared.models.cnwatch

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

data class WatchLaterResponse(
    val items: List<DetailsItem>,
    val metadata: dorvivio.phim.tv.shared.models.cnwatch.Metadata
)
