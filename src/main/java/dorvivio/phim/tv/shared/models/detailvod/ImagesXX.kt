package dorvivio.phim.tv.shared.models.detailvod

/**
 * Holds a single avatar string, non-null and with no default.
 */
data class ImagesXX(
    val avatar: String
)
