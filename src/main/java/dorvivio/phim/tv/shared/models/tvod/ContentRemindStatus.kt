/*
 * Gson model reading allow_reminder as an Int flag, private with no getter.
 */
package dorvivio.phim.tv.shared.models.tvod

import com.google.gson.annotations.SerializedName

data class ContentRemindStatus(
    @SerializedName("allow_reminder")
    private var allowReminder: Int = 0
)
