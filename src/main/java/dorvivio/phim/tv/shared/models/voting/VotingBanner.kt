package dorvivio.phim.tv.shared.models.voting

import bd.b_2

/**
 * payload, both turn counts and voting_rv_result_date are non-null; every other string may be null
 * and needs a fallback.
 */
data class VotingBanner(

    @b_2("voting_rv_ads_slider")
    val payload: VotingBannerPayload,

    @b_2("voting_rv_list_winners_url")
    val voting_rv_list_winners_url: String?,

    @b_2("voting_rv_rules_url")
    val voting_rv_rules_url: String?,

    @b_2("voting_rv_info_board_week")
    val voting_rv_info_board_week: String?,

    @b_2("voting_rv_turn_normal")
    val voting_rv_turn_normal: Int,

    @b_2("voting_rv_turn_vip")
    val voting_rv_turn_vip: Int,

    @b_2("voting_rv_benefit_payment")
    val voting_rv_benefit_payment: String?,

    @b_2("voting_rv_desc_success")
    val voting_rv_desc_success: String?,

    @b_2("voting_rv_result_date")
    val voting_rv_result_date: String


)
