/*
 * Holds nullable content fields that default to empty strings; Gson reads and writes groupId under
 * the key group_id.
 */
package dorvivio.phim.tv.shared.models.sentry

import com.google.gson.annotations.SerializedName

data class SentryContentExtra(
    val id: String? = "",
    @SerializedName("group_id")
    val groupId: String? = "",
    val title: String? = "",
    val type: String? = ""
)
