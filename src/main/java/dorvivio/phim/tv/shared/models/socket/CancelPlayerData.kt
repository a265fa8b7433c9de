package dorvivio.phim.tv.shared.models.socket

/**
 * Private fields still count in equals, hashCode and toString; only type_msg is public.
 */
data class CancelPlayerData(
    private val action: String,
    private var msg: String?,
    val type_msg: String,
    private val usi: String,
)
