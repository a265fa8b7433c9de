/*
 * Gson-mapped summary of one reward campaign, where each property reads one snake_case JSON key
 * and any missing key leaves its Kotlin default of zero, empty string or false.
 */
package dorvivio.phim.tv.shared.models.zaltevan_reward

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Gson can
 * use before filling fields.
 */
data class CampaignReward(
    @SerializedName("campaign_id")
    val campaignId: Int = 0,
    @SerializedName("campaign_name")
    val campaignName: String = "",
    @SerializedName("campaign_started_at")
    val campaignStart: Long = 0,
    @SerializedName("campaign_ended_at")
    val campaignEnd: Long = 0,
    @SerializedName("campaign_status_enable")
    val campaignIsEnable: Boolean = false,
    @SerializedName("user_count")
    val userCount: Long = 0,
    @SerializedName("award")
    val award: Long = 0,
    @SerializedName("question_count")
    val questionCount: Int = 0,
    @SerializedName("question_true")
    val questionTrue: Int = 0,
)
