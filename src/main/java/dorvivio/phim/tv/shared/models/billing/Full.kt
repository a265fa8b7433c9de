/*
 * Serializable message with the same four JSON keys and fields as Banner, kept as a separate type.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Full (
    @SerializedName("message") var message: String,
    @SerializedName("image_url") var imageUrl: String,
    @SerializedName("action") var action: String,
    @SerializedName("dismiss") var dismiss: String
) : Serializable
