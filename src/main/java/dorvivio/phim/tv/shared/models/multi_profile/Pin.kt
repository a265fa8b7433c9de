package dorvivio.phim.tv.shared.models.multi_profile

/**
 * Body of the profile PIN checks.
 */
data class Pin(
    private val pinCode: String
)
