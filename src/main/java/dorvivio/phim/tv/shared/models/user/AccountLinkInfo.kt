/*
 * Pairs a display name, serialized as full_name, with a mutable linked flag.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class AccountLinkInfo(
    @SerializedName("full_name")
    val fullName: String,
    var linked: Boolean,
)
