/*
 * Describes one voting question, tied to its campaign by campaignId, with Long start, end, show
 * and hide times and a displayType code. SerializedName maps the snake_case keys onto the
 * properties.
 */
package dorvivio.phim.tv.shared.models.voting

import com.google.gson.annotations.SerializedName

data class ResultQuestion(
    @SerializedName("campaign_id")
    val campaignId: Int,
    val content: String,
    @SerializedName("display_type")
    val displayType: Int,
    @SerializedName("ended_at")
    val endedAt: Long,
    @SerializedName("hidden_at")
    val hiddenAt: Long,
    val id: Int,
    @SerializedName("partner_id")
    val partnerId: String,
    @SerializedName("partner_id_type")
    val partnerIdType: Int,
    @SerializedName("showed_at")
    val showedAt: Long,
    @SerializedName("started_at")
    val startedAt: Long,
    @SerializedName("status_enable")
    val statusEnable: Boolean
)
