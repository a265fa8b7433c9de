package updatepassword

import app.common2.BaseFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordFragment

/**
 * Shows the welcome back message while the fragment is attached.
 */
class ShowWelcomeBackAction(val fragment: UpdatePasswordFragment) : () -> Unit {
    override fun invoke() {
        val baseFragment: BaseFragment = fragment
        // Nothing is shown while detached, so a late call after leaving the screen does nothing.
        if (baseFragment.context != null)
            baseFragment.hostActivity?.showMessage(baseFragment.getString(R.string.welcome_back_login), 0)
    }
}
