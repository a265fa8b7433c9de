package dorvivio.phim.tv.shared.models.user

/**
 * Body of the call that links a sign-in provider's account, by its token.
 */
data class AccountLinkReq(
    val token: String
)
