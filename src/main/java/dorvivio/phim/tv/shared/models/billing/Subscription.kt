/*
 * Maps a JSON subscription record by its snake_case keys; only remaining days, suggestion ids,
 * banner and full stay public. No parameter has a default, so every value must be supplied.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Subscription(
    @SerializedName("id") private val id: String,
    @SerializedName("package_id") private val packageId: String,
    @SerializedName("package_name") private val packageName: String,
    @SerializedName("remaining_days") val remainingDays: Int,
    @SerializedName("status") private val status: Int,
    @SerializedName("expired_date") private val expiredDate: String,
    @SerializedName("suggest_package_id") val suggestPackageId: String,
    @SerializedName("suggest_ribbon_id") val suggestRibbonId: String,
    @SerializedName("banner") val banner: Banner,
    @SerializedName("full") val full: Full
) : Serializable
