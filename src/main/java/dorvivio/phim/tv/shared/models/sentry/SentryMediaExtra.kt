package dorvivio.phim.tv.shared.models.sentry

/**
 * Only link_play may be null; attributes must always be a non-null string.
 */
data class SentryMediaExtra(
    val link_play: String? = "",
    val attributes: String = ""
)
