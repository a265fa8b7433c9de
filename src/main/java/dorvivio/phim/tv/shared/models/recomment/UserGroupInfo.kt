/*
 * Wraps a single user group string mapped from the user_group JSON key.
 */
package dorvivio.phim.tv.shared.models.recomment

import com.google.gson.annotations.SerializedName

data class UserGroupInfo(
    @SerializedName("user_group") var userGroup: String
)
