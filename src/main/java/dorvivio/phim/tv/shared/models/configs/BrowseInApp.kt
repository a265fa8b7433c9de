package dorvivio.phim.tv.shared.models.configs

/**
 * All six URL strings are required and non-null, with no defaults.
 */
data class BrowseInApp(
    val url_term: String,
    val url_faq: String,
    val url_privacy: String,
    val url_privacy_policy: String,
    val url_referral_policy: String,
    val url_contract_policy: String
)
