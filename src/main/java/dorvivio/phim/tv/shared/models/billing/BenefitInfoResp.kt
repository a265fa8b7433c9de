package dorvivio.phim.tv.shared.models.billing

import bd.b_2

data class BenefitInfoResp(
    @b_2("type") private val type: Int? = null,
    @b_2("end_at") private val endAt: Long? = null
) {

    /**
     * A missing type or end_at becomes 0, so the result is never null.
     */
    fun toBenefitInfo(): BenefitInfo = BenefitInfo(
        type = type ?: 0,
        endAt = endAt ?: 0L
    )

}
