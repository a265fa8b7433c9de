package account.helpers

import app.common2.BundleCache
import app.remoteconfig.CacheHolder
import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.ui.user.AccountFragment

/**
 * The argument passed to invoke is ignored. The profile given at construction is the one applied.
 */
class ProfileSwitchLambda(private val fragment: AccountFragment,
                          private val profile: UserProfile) : ((it: UserProfile) -> Unit) {
    override operator fun invoke(it: UserProfile) {
        fragment.hideLoading()
        val isKidMode = fragment.preferenceStorage.isKidMode()
        // Once profileChanged is set it is never reset here, so every later switch also clears
        // BundleCache, even when kid mode stays the same.
        if (isKidMode != profile.isKid || fragment.activityViewModel.profileChanged) {
            BundleCache.cache.clear()
            fragment.activityViewModel.profileChanged = true
        }
        fragment.lobbyViewModel.setChildMode(profile.isKid)
        fragment.lobbyViewModel.selectCurrentProfile(profile.id)
        fragment.lobbyViewModel.setProfileName(profile.name)
        fragment.preferenceStorage.setAvatarUrl(profile.avatarUrl)
        // The profile state is updated before the events are stored and before any navigation.
        fragment.activityViewModel.isSelectingProfile = false
        val trackingSetUser = EventProperties().apply {
            eventName = "global_tracking/set_user"
        }
        CacheHolder.store(trackingSetUser)
        val stopCast = EventProperties().apply {
            eventName = "global_event/disconnect_cast"
        }
        CacheHolder.store(stopCast)
        if (!MiscUtils.findNavController(fragment).popBackStack(
                R.id.homeFragment, false)) {
            MiscUtils.findNavController(fragment).navigate(
                R.id.action_to_homeFragment, null, null)
        }
    }
}
