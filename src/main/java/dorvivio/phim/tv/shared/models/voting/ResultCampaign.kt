package dorvivio.phim.tv.shared.models.voting

import com.google.gson.annotations.SerializedName

/**
 * started_at and ended_at are epoch seconds, read as Long like ResultOption's times.
 */
data class ResultCampaign(
    @SerializedName("content_award")
    val contentAward: String,
    @SerializedName("ended_at")
    val endedAt: Long,
    val id: Int,
    val name: String,
    @SerializedName("started_at")
    val startedAt: Long,
    @SerializedName("status_enable")
    val statusEnable: Boolean,
    val type: Int?,
    @SerializedName("banner_ads")
    val bannerAds: String?,
    @SerializedName("banner_ads_ntt")
    val bannerAdsNtt: String?
)
