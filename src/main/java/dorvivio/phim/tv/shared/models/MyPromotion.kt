package dorvivio.phim.tv.shared.models

import serialization.JsonKey

/**
 * Stays disabled unless the payload sets is_enable to true.
 */
data class MyPromotion(
    @JsonKey("is_enable") val isEnable: Boolean = false
)
