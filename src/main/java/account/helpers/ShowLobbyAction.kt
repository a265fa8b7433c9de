/*
 * Opens the lobby screen from the account screen, putting FROM_ACCOUNT_FRAGMENT set to true in its
 * arguments; it runs as a no-argument function.
 */
package account.helpers

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.bytes.NavigationUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.AccountFragment

class ShowLobbyAction(private val fragment: AccountFragment) : () -> Unit {
    override fun invoke() {
        NavigationUtils.navigate(
            fragment.findNavController(),
            R.id.action_to_lobbyFragment,
            bundleOf("FROM_ACCOUNT_FRAGMENT" to true)
        )
    }

}
