/*
 * Gson-parsed billing response that converts into TVODBilling, replacing absent fields with empty
 * lists or a default BenefitInfo.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class TVODBillingResp(
    @SerializedName("biz_info")
    private val bizInfo: List<BizInfoResp>? = null,

    @SerializedName("benefit_info")
    private val benefitInfo: BenefitInfoResp? = null,

    @SerializedName("watch_history")
    private val watchHistory: List<Any>? = null,
) {
    fun toTVODBilling(): TVODBilling {
        return TVODBilling(
            bizInfo = if (bizInfo.isNullOrEmpty()) listOf() else bizInfo.map {
                it.toTvodBusinessModel()
            },
            benefitInfo = benefitInfo?.toBenefitInfo() ?: BenefitInfo(),
            watchHistory = watchHistory.orEmpty()
        )
    }
}
