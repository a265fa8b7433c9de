package dorvivio.phim.tv.shared.models

/**
 * As a data class, equality and hashing depend on both ids together.
 */
data class Ads(
    val ads_id: String,
    val ribbon_id: String
)
