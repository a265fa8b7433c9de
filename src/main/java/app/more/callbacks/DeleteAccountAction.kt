/*
 * This records a delete_account_touch analytics event, then asks the authentication service to
 * delete the account, and passes the result to DeleteAccountResultHandler. As a () -> Unit it can
 * be handed anywhere a plain click callback is expected.
 */
package app.more.callbacks

import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.DeleteAccountRequest
import dorvivio.phim.tv.ui.more.SettingAppFragment

class DeleteAccountAction(private val fragment: SettingAppFragment) : () -> Unit {
    override fun invoke() {
        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = "delete_account_touch"
        })
        val model = fragment.viewModel
        // The subscription is handed to the view model's addDisposable rather than dropped, so the
        // view model holds the running request.
        model.addDisposable(
            model.authenticationService.deleteAccount(DeleteAccountRequest()).applyIoMainSchedulers().subscribeWithResult(DeleteAccountResultHandler(model))
        )
    }
}
