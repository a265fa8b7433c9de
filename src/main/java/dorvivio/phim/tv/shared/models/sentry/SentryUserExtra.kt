/*
 * Holds nullable user fields that default to empty strings; userPhone serializes as user_phone
 * through SerializedName.
 */
package dorvivio.phim.tv.shared.models.sentry

import com.google.gson.annotations.SerializedName

data class SentryUserExtra(
    val user_id: String? = "",
    val user_name: String? = "",
    val user_email: String? = "",
    @SerializedName("user_phone")
    val userPhone: String? = ""
)
