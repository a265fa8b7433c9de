/*
 * Runs after a profile arrives: it tracks the profile, asks the activity view model to load the
 * user account, then lets the fragment finish sign-up.
 */
package telledex

import kotlin.jvm.functions.Function1
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment

class CreatePasswordProfileHandler(private val fragment: CreatePasswordFragment) : Function1<Profile, Unit> {
    override fun invoke(profile: Profile) {
        fragment.trackUserProfile(profile)
        fragment.activityViewModel.loadUserAccount()
        fragment.handleSignUpSuccess()
    }
}
