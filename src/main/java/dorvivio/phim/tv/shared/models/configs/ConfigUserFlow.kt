/*
 * Wraps the personalization switches found under the JSON key config_personalization_flow.
 */
package dorvivio.phim.tv.shared.models.configs

import com.google.gson.annotations.SerializedName

data class ConfigUserFlow(
    @field:SerializedName("config_personalization_flow")
    val configPersonalizationFlow: ConfigPersonalizationFlow
)
