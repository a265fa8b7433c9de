/*
 * Records one past vote: the option, question and campaign ids, the option name, a lucky draw
 * number and a Long creation time, read through snake_case SerializedName keys.
 */
package dorvivio.phim.tv.shared.models.voting

import com.google.gson.annotations.SerializedName

data class VoteHistory (
    @SerializedName("option_id")
    val optionId : Int,
    @SerializedName("question_id")
    val questionId : Int,
    @SerializedName("campaign_id")
    val campaignId : Int,
    @SerializedName("lucky_draw_number")
    val luckyDrawNumber : Int,
    @SerializedName("option_name")
    val optionName : String,
    @SerializedName("created_at")
    val createdAt : Long
)
