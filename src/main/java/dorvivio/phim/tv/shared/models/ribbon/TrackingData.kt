package dorvivio.phim.tv.shared.models.ribbon

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Like Tip, this class is Serializable, so it can be written with Java serialization.
 */
data class TrackingData(
    @SerializedName("recommendation_id")
    var recommendationId: String,
    var type: String
) : Serializable
