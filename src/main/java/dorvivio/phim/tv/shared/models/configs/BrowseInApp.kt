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
) {
    // The names the screens read; Gson fills only the fields above.
    val urlTerm: String get() = url_term
    val urlFaq: String get() = url_faq
    val urlPrivacy: String get() = url_privacy
    val urlPrivacyPolicy: String get() = url_privacy_policy
    val urlContractPolicy: String get() = url_contract_policy
}
