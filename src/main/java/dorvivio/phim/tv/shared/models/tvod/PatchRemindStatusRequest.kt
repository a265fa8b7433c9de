/*
 * Gson request body carrying content_type as a string and reminder_status as an Int.
 */
package dorvivio.phim.tv.shared.models.tvod

import com.google.gson.annotations.SerializedName

data class PatchRemindStatusRequest(
    @SerializedName("content_type")
    private var contentType: String = "",
    @SerializedName("reminder_status")
    private var reminderStatus: Int = 0,
)
