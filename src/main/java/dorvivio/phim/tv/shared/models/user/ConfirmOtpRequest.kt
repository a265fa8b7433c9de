package dorvivio.phim.tv.shared.models.user

import bd.b_2

/**
 * Only confirmationNo and code are required; platform defaults to "android" and gender to 3.
 */
data class ConfirmOtpRequest(
    @b_2("confirmation_no")
    val confirmationNo: String,
    val code: String,
    @b_2("old_password")
    val oldPassword: String = "",
    val password: String = "",
    val platform: String = "android",
    val gender: Int = 3,
    val dob: String = ""
)
