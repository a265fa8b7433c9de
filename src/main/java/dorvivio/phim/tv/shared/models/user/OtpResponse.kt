/*
 * Reply to an OTP request, with a confirmation number, expiry and retry wait; each is null when
 * the server omits it.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class OtpResponse(
    @SerializedName("confirmation_no")
    val confirmationNo: String? = null,
    @SerializedName("expires_in")
    val expiresIn: Long? = null,
    @SerializedName("retry_after_time")
    val retryAfterTime: Int? = null
)
