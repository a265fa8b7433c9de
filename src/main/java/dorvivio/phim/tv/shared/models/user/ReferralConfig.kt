/*
 * Holds referral description text, read from the description key.
 */
package dorvivio.phim.tv.shared.models.user

data class ReferralConfig(
    var description: String
)
