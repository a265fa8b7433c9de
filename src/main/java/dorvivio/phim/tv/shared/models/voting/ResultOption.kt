/*
 * Describes one voting option: its content and images, the question it belongs to through
 * questionId and questionContent, its enable and disable times, and optional ranking figures.
 * SerializedName maps the API's snake_case keys onto the camelCase properties.
 */
package dorvivio.phim.tv.shared.models.voting

import com.google.gson.annotations.SerializedName

/**
 * rank, rankChange, totalVote and percentVote are nullable, so code reading them must handle null.
 */
data class ResultOption(
    val content: String,
    @SerializedName("disabled_at")
    val disabledAt: Long,
    @SerializedName("enabled_at")
    val enabledAt: Long,
    val id: Int,
    val image: String,
    @SerializedName("image_charts")
    val imageCharts: String,
    @SerializedName("image_winner")
    val imageWinner: String,
    val name: String,
    @SerializedName("partner_id")
    val partnerId: String,
    @SerializedName("partner_id_type")
    val partnerIdType: Int,
    @SerializedName("question_content")
    val questionContent: String,
    @SerializedName("question_id")
    val questionId: Int,
    @SerializedName("status_enable")
    val statusEnable: Boolean,
    val summary: String,
    val highlight: Int,
    val color: String,
    @SerializedName("dialog_image")
    val dialogImage: String,
    val rank: Int?,
    @SerializedName("rank_change")
    val rankChange: Int?,
    @SerializedName("total_vote")
    val totalVote: Int?,
    @SerializedName("percent_vote")
    val percentVote: Float?
)
