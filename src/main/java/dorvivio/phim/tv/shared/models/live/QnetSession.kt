package dorvivio.phim.tv.shared.models.live

/**
 * A DRM playback session of the Qnet service, read from the token answer's JSON.
 */
data class QnetSession(
    val token: String? = null,
    val sessionId: String? = null,
    val userId: String? = null,
    val operatorId: String? = null,
    val serviceId: String = ""
)
