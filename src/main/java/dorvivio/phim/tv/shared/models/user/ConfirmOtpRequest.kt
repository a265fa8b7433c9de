/*
 * OTP confirmation body identified by confirmation_no and code; the optional password, platform,
 * gender and dob fields default to empty, "android" and 3.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class ConfirmOtpRequest(
    @SerializedName("confirmation_no")
    val confirmationNo: String,
    val code: String,
    @SerializedName("old_password")
    val oldPassword: String = "",
    val password: String = "",
    val platform: String = "android",
    val gender: Int = 3,
    val dob: String = ""
)
