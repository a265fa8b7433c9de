/*
 * Gson model for voting banner settings, mapping each snake_case JSON key to a property through
 * @SerializedName. The ads slider key is held in a nested VotingBannerPayload, and the rest are
 * flat strings and two integer counts.
 */
package dorvivio.phim.tv.shared.models.voting

import com.google.gson.annotations.SerializedName

/**
 * Gson fills properties reflectively, so a missing key can still leave the non-null payload or
 * votingRvResultDate null at runtime.
 */
data class VotingBanner(

    @SerializedName("voting_rv_ads_slider")
    val payload: VotingBannerPayload,

    @SerializedName("voting_rv_list_winners_url")
    val votingRvListWinnersUrl: String?,

    @SerializedName("voting_rv_rules_url")
    val votingRvRulesUrl: String?,

    @SerializedName("voting_rv_info_board_week")
    val votingRvInfoBoardWeek: String?,

    @SerializedName("voting_rv_turn_normal")
    val votingRvTurnNormal: Int,

    @SerializedName("voting_rv_turn_vip")
    val votingRvTurnVip: Int,

    @SerializedName("voting_rv_benefit_payment")
    val votingRvBenefitPayment: String?,

    @SerializedName("voting_rv_desc_success")
    val votingRvDescSuccess: String?,

    @SerializedName("voting_rv_result_date")
    val votingRvResultDate: String


)
