package dorvivio.phim.tv.shared.models.voting

import com.google.gson.annotations.SerializedName

/**
 * payload, both turn counts and voting_rv_result_date are non-null; every other string may be null
 * and needs a fallback.
 */
data class VotingBanner(

    @SerializedName("voting_rv_ads_slider")
    val payload: VotingBannerPayload,

    @SerializedName("voting_rv_list_winners_url")
    val voting_rv_list_winners_url: String?,

    @SerializedName("voting_rv_rules_url")
    val voting_rv_rules_url: String?,

    @SerializedName("voting_rv_info_board_week")
    val voting_rv_info_board_week: String?,

    @SerializedName("voting_rv_turn_normal")
    val voting_rv_turn_normal: Int,

    @SerializedName("voting_rv_turn_vip")
    val voting_rv_turn_vip: Int,

    @SerializedName("voting_rv_benefit_payment")
    val voting_rv_benefit_payment: String?,

    @SerializedName("voting_rv_desc_success")
    val voting_rv_desc_success: String?,

    @SerializedName("voting_rv_result_date")
    val voting_rv_result_date: String


)
