/*
 * Collects the fields for creating a profile; gender, pinCode and ageRange may be null.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class CreateProfileReq(
    val name: String,
    val gender: Int?,
    val isKid: Boolean,
    val avatarId: Int,
    val pinCode: String?,
    val ageRange: String?
)
