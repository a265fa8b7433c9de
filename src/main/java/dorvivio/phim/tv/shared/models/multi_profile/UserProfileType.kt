/*
 * String constants for the three values that UserProfile.profileType can return.
 */
package dorvivio.phim.tv.shared.models.multi_profile

object UserProfileType {
    const val WAITING_ADD = "profile_waiting_add"
    const val KID = "profile_kid"
    const val NON_KID = "profile_non_kid"
}
