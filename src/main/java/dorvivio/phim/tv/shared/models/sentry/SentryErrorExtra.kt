/*
 * Holds nullable error fields that default to empty strings; only errorMessage carries a
 * SerializedName, so Gson uses error_message, and the other fields keep their own snake_case
 * names.
 */
package dorvivio.phim.tv.shared.models.sentry

import com.google.gson.annotations.SerializedName

data class SentryErrorExtra(
    val error_type: String? = "",
    @SerializedName("error_message")
    val errorMessage: String? = "",
    val error_source: String? = "",
    val error_time: String? = "",
    val error_attributes: String? = ""
)
