package dorvivio.phim.tv.shared.models.multi_profile

/**
 * The account's profiles.
 */
data class UserProfileResponse(
    val profiles: ArrayList<UserProfile> = ArrayList()
)
