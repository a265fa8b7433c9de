package dorvivio.phim.tv.shared.models.configs

import bd.b_2

/**
 * Both flags default to false when not passed to the constructor.
 */
data class ConfigPersonalizationFlow(
    @field:b_2("guest_flow")
    val guestFlowEnable: Boolean = false,
    @field:b_2("user_flow")
    val userFlowEnable: Boolean = false
)
