/*
 * Wraps one profile as a no-argument action that passes it to the adapter's onProfileClick
 * callback.
 */
package kid.report

import dorvivio.phim.tv.shared.models.multi_profile.UserProfile

class ProfileSelectAction(private val adapter: KidProfileAdapter, private val profile: UserProfile) :
    Function0<Unit> {
    override fun invoke() {
        adapter.onProfileClick(profile)
    }
}
