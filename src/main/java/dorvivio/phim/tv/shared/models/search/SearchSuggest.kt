/*
 * Holds suggested search strings, whose list may be null, plus tracking data.
 */
package dorvivio.phim.tv.shared.models.search

data class SearchSuggest(
    val items: List<String>?,
    val tracking_data: TrackingData
)
