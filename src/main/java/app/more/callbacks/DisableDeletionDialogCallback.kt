/*
 * Accepting this popup only logs a disable_deletion_dialog_accept analytics event and changes no
 * state. Rejecting it does nothing.
 */
package app.more.callbacks

import app.popup.PopupDialogFragment.PopupListener
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.more.SettingAppFragment

class DisableDeletionDialogCallback(private val fragment: SettingAppFragment) : PopupListener {
    override fun onAccept(any: Any) {
        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = "disable_deletion_dialog_accept"
        })
    }
    override fun onReject(any: Any) = Unit
}
