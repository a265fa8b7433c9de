/*
 * Completes a profile switch on the account screen. It applies the selected profile's kid mode,
 * id, name and avatar. It then queues a tracking event and a cast-disconnect event in CacheHolder
 * and returns to home.
 */
package account.helpers

import app.common2.BundleCache
import app.remoteconfig.CacheHolder
import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.ui.user.AccountFragment

class ProfileSwitchLambda(private val fragment: AccountFragment,
                          private val profile: UserProfile) : ((UserProfile) -> Unit) {
    /**
     * The switch uses the profile given to the constructor, not the argument.
     */
    override operator fun invoke(it: UserProfile) {
        fragment.hideLoading()
        val isKidMode = fragment.preferenceStorage.isKidUserUsing
        // A change of kid mode drops the cached bundles.
        if (isKidMode != profile.isKid) {
            // Example: leaving a kid profile for an adult one clears the bundles; switching
            // between two adult profiles keeps them.
            BundleCache.bundles.clear()
        }
        fragment.lobbyViewModel.setChildMode(profile.isKid)
        fragment.lobbyViewModel.selectCurrentProfile(profile.id)
        fragment.lobbyViewModel.setProfileName(profile.name)
        fragment.preferenceStorage.setLatestProfileAvatar(profile.avatarUrl)
        val trackingSetUser = EventProperties().apply {
            eventName = "global_tracking/set_user"
        }
        CacheHolder.store(trackingSetUser)
        val stopCast = EventProperties().apply {
            eventName = "global_event/disconnect_cast"
        }
        CacheHolder.store(stopCast)
        // popBackStack returns false when homeFragment is not on the back stack; in that case home
        // is opened by navigation instead.
        if (!MiscUtils.findNavController(fragment).popBackStack(
                R.id.homeFragment, false)) {
            MiscUtils.findNavController(fragment).navigate(
                R.id.action_to_homeFragment, null, null)
        }
    }
}
