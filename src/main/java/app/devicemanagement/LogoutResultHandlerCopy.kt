/*
 * Handles a logout result the same way as LogoutResultHandler. Success triggers a device refetch
 * and a logout-success toast event. Any other status posts the shared failure toast.
 */
package app.devicemanagement

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties

public class LogoutResultHandlerCopy(val jp: DeviceManagementViewModel) : Function1<Result<*>, Unit> {
    public override fun invoke(it: Result<*>) {
        val resp = it
        if (resp.status == Result.Status.SUCCESS) {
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
