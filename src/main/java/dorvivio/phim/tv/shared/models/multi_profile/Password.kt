package dorvivio.phim.tv.shared.models.multi_profile

/**
 * Body of the account password check.
 */
data class Password(
    private val password: String
)
