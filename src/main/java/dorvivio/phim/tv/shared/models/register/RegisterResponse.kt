/*
 * Holds a registration result read from JSON by Gson; snake_case properties match their keys
 * directly, and phone_number and deleted_at map onto camelCase ones.
 */
package dorvivio.phim.tv.shared.models.register

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dorvivio.phim.tv.shared.models.user.Profile

data class RegisterResponse(
    val expire_at: Int,
    @SerializedName("phone_number")
    val phoneNumber: String,
    val status: Int?,
    @field:SerializedName("deleted_at")
    val deletedAt: Long?,
    val register_session_id: String?,
    val access_token: String,
    val is_first_login: Boolean,
    val profile: Profile?
) : Serializable
