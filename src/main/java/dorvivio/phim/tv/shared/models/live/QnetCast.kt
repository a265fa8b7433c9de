package dorvivio.phim.tv.shared.models.live

/**
 * The Qnet session handed over by a Cast receiver in its custom data.
 */
data class QnetCast(
    val session: String? = null,
    val token: String? = null
)
