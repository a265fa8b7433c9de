/*
 * Password-update OTP reply: nullable status, message and session_id, each defaulting to empty.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class ConfirmOtpUpdatePwdResponse(
    val status: String? = "",
    val msg: String? = "",

    @SerializedName("session_id")
    val sessionId: String? = "",
)
