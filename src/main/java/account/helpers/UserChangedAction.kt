/*
 * Refreshes the account screen's login state; LogoutListener registers it for user-changed events.
 */
package account.helpers

import dorvivio.phim.tv.ui.user.AccountFragment

class UserChangedAction(private val fragment: AccountFragment) : () -> Unit {
    override fun invoke() {
        fragment.updateLoginState()
    }
}
