/*
 * Profile update payload where every field is optional and defaults to null, so any field not
 * given stays null; all fields stay private to the class.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class UpdateProfileReq(
    private val pinCode: String? = null,
    private val name: String? = null,
    private val ageRange: String? = null,
    private val gender: Int? = null,
    private val avatarId: Int? = null,
    private val newPinCode: String? = null
)
