/*
 * Nullable JSON form of benefit info; toBenefitInfo converts it, replacing a missing type or
 * end_at with 0.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class BenefitInfoResp(
    @SerializedName("type") private val type: Int? = null,
    @SerializedName("end_at") private val endAt: Long? = null
) {

    fun toBenefitInfo(): BenefitInfo = BenefitInfo(
        type = type ?: 0,
        endAt = endAt ?: 0L
    )

}
