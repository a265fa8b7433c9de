/*
 * Holds guest and user personalization switches; the JSON keys differ from the property names.
 */
package dorvivio.phim.tv.shared.models.configs

import com.google.gson.annotations.SerializedName

data class ConfigPersonalizationFlow(
    @field:SerializedName("guest_flow")
    val guestFlowEnable: Boolean = false,
    @field:SerializedName("user_flow")
    val userFlowEnable: Boolean = false
)
