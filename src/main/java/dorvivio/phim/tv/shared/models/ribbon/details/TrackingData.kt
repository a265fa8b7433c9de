/*
 * Pairs a recommendation_id with its type for tracking a ribbon.
 */
package dorvivio.phim.tv.shared.models.ribbon.details

data class TrackingData(
    var recommendation_id: String,
    var type: String
)
