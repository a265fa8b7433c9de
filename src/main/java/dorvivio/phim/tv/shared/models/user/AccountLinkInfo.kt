package dorvivio.phim.tv.shared.models.user

import bd.b_2

/**
 * linked is a var, so the flag can change after construction.
 */
data class AccountLinkInfo(
    @b_2("full_name")
    val fullName: String,
    var linked: Boolean,
)
