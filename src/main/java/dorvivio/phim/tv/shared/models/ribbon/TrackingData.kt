package dorvivio.phim.tv.shared.models.ribbon

import com.google.gson.annotations.SerializedName

/**
 * Unlike Tip, this class is not Serializable, so it cannot be written with Java serialization.
 */
data class TrackingData(
    @SerializedName("recommendation_id")
    var recommendationId: String,
    var type: String
)
