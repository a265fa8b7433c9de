package dorvivio.phim.tv.shared.models.user

/**
 * The property name is used as the JSON key, so renaming it changes the field that is sent.
 */
data class Logout(
    val device_id: String
)
