package dorvivio.phim.tv.shared.models.sentry

/**
 * Omitted fields default to an empty string, but callers can still pass null.
 */
data class SentryContentExtra(
    val id: String? = "",
    val group_id: String? = "",
    val title: String? = "",
    val type: String? = ""
)
