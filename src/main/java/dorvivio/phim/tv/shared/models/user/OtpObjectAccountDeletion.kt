/*
 * Session id and expiry for an account-deletion OTP; if the key is absent, Gson leaves the
 * non-null expireAt at 0.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class OtpObjectAccountDeletion(
    @SerializedName("session_id")
    var sessionId: String?,

    @SerializedName("expire_at")
    var expireAt: Long
)
