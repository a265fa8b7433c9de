/*
 * Click action that reports a profile and its list position to the adapter's onItemSelection
 * callback.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.shared.models.multi_profile.UserProfile

class ProfileSelectionAction(
    private val adapter: ProfileAdapter,
    private val profile: UserProfile,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        adapter.onItemSelection(profile, position)
    }
}
