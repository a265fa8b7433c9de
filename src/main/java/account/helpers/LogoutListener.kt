/*
 * When the user accepts the logout popup, stores a logout event in CacheHolder, then registers
 * UserChangedAction so the account screen refreshes its login state once the user-changed event
 * arrives; reject does nothing.
 */
package account.helpers

import app.remoteconfig.CacheHolder
import app.popup.PopupDialogFragment
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.user.AccountFragment

class LogoutListener(private val fragment: AccountFragment) : PopupDialogFragment.PopupListener {
    override fun onAccept(any: Any) {
        val event = EventProperties()
        event.eventName = "global_event/logout"
        CacheHolder.store(event)
        fragment.registerEventListener("global_event/user_changed", UserChangedAction(fragment))
    }

    override fun onReject(any: Any) {
    }
}
