/*
 * Extra login data that flags whether this is the user's first login.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class ProfileExt(
    @SerializedName("first_login")
    var firstLogin: Boolean
)
