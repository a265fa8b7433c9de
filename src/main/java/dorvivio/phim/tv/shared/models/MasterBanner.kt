/*
 * Every parameter has a default, so Kotlin also generates a no-arg constructor that applies them.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.annotations.SerializedName

data class MasterBanner(
    val id: String? = "",
    val position: Int? = 1,
    @SerializedName("is_visible")
    val isVisible: Boolean? = true
)
