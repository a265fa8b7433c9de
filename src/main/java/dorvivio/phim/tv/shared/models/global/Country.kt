package dorvivio.phim.tv.shared.models.global

/**
 * A country offered for phone numbers: its name, ISO code and dialing code.
 */
data class Country(
    val name: String,
    val countryCode: String,
    val dialingCode: Int,
    val isDefault: Boolean
)
