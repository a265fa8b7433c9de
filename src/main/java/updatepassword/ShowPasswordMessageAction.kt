/*
 * Opens support with only the fragment's context; unlike SavePreferencesAction it passes no user
 * details or dialing code.
 */
package updatepassword

import support.openSupport
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment

/**
 * Opens the support chat from [ChangePasswordFragment].
 */
class ShowPasswordMessageAction(val fragment: ChangePasswordFragment) : () -> Unit {
    override fun invoke() {
        openSupport(fragment.context)
    }
}
