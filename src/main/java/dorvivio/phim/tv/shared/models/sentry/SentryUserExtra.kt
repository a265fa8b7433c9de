package dorvivio.phim.tv.shared.models.sentry

/**
 * Each field defaults to an empty string when omitted and may also be null.
 */
data class SentryUserExtra(
    val user_id: String? = "",
    val user_name: String? = "",
    val user_email: String? = "",
    val user_phone: String? = ""
)
