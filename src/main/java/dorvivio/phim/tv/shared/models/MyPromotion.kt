/*
 * Reads is_enable into isEnable, which is false when not supplied.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.annotations.SerializedName

data class MyPromotion(
    @SerializedName("is_enable") val isEnable: Boolean = false
)
