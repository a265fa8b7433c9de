/*
 * Holds recommendation_id and type Strings, embedded by five search response wrappers here.
 */
package dorvivio.phim.tv.shared.models.search

data class TrackingData(
    val recommendation_id: String,
    val type: String
)
