package dorvivio.phim.tv.shared.models.multi_profile

/**
 * Answer of the profile access check: the profile's id and the token to act as it.
 */
data class Result(
    val id: String? = null,
    val token: String = ""
)
