package dorvivio.phim.tv.shared.models.multi_profile

/**
 * What a profile's PIN check returns: the profile's id and the token that profile's requests then
 * carry. Missing keys stay empty.
 */
data class Result(
    val id: String = "",
    val token: String = ""
)
