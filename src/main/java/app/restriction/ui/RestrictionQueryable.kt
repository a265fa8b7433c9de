/*
 * Declares toast display and per-profile content loading by profile id and position.
 */
package app.restriction.ui

interface RestrictionQueryable {
    fun showToast(message: Any = "")

    fun loadContentDetails(profileId: String, position: Int)
}
