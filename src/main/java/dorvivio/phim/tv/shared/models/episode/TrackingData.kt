/*
 * Holds the recommendation id and type string that Episode carries as its tracking data.
 */
package dorvivio.phim.tv.shared.models.episode

data class TrackingData(var recommendation_id: String,
                        var type: String
)
