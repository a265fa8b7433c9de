/*
 * Groups a list of UserProfile items under an optional caption that defaults to null.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class RestrictedContentProfile(
    val caption: String? = null,

    val items: List<UserProfile>

)
