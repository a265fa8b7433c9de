package dorvivio.phim.tv.shared.models.voting

/**
 * started_at and ended_at are Int here, while ResultOption keeps its times as Long.
 */
data class ResultCampaign(
    val content_award: String,
    val ended_at: Int,
    val id: Int,
    val name: String,
    val started_at: Int,
    val status_enable: Boolean,
    val type: Int?,
    val banner_ads: String?,
    val banner_ads_ntt: String?
)
