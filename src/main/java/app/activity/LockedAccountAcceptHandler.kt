/*
 * Listens to the locked-account popup: accepting does nothing, while rejecting sends the user to
 * the home screen and then logs an analytics event.
 */
package app.activity

import android.annotation.SuppressLint
import app.popup.PopupDialogFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.DorviVioActivity

class LockedAccountAcceptHandler(private val activity: DorviVioActivity) : PopupDialogFragment.PopupListener {

    override fun onAccept(any: Any) {
        // nothing
    }

    @SuppressLint("CheckResult")
    override fun onReject(any: Any) {
        // The event is logged only after navigate returns; if the destination cannot be reached
        // and navigate throws, no event is sent.
        activity.navController.navigate(R.id.homeFragment)
        val props = EventProperties()
        props.eventName = "locked_account_accept"
        AnalyticsManager.trackEvent(props)
    }
}
