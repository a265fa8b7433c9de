package dorvivio.phim.tv.shared.models.ribbon

/**
 * Unlike Tip, this class is not Serializable, so it cannot be written with Java serialization.
 */
data class TrackingData(
    var recommendation_id: String,
    var type: String
)
