/*
 * Holds top keywords as history Item objects, nullable, with tracking data.
 */
package dorvivio.phim.tv.shared.models.search

import dorvivio.phim.tv.shared.models.search.history.Item

data class TopKeyWord(
    val items: List<Item>?,
    val tracking_data: TrackingData
)
