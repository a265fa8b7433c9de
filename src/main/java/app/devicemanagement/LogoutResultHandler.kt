/*
 * Handles a logout result for the view model. On success it refetches devices and posts a
 * logout-success toast event. Any other status posts the failure toast through the companion
 * helper.
 */
package app.devicemanagement

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties

public class LogoutResultHandler(val jp: DeviceManagementViewModel) : Function1<Result<*>, Unit> {
    public override fun invoke(result: Result<*>) {

        if (result.status == Result.Status.SUCCESS) {
            jp.fetchDevices()
            val e = EventProperties()
            e.eventName = "ui/show_toast"
            e.params.put("msg", R.string.logout_success)
            jp.toastEvent.setValue(e)
        } else {
            DeviceManagementViewModel.showLogoutFailureToast(jp)
        }
    }
}
