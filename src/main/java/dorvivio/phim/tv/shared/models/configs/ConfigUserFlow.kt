package dorvivio.phim.tv.shared.models.configs

import bd.b_2

/**
 * The nested flow config is required, as it has no default value.
 */
data class ConfigUserFlow(
    @field:b_2("config_personalization_flow")
    val configPersonalizationFlow: ConfigPersonalizationFlow
)
