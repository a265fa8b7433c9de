package dorvivio.phim.tv.shared.models.user

import bd.b_2

/**
 * Fields default to empty strings but stay nullable, so null can still arrive.
 */
data class ConfirmOtpUpdatePwdResponse(
    val status: String? = "",
    val msg: String? = "",

    @b_2("session_id")
    val sessionId: String? = "",
)
