/*
 * Loads the user's devices and publishes them as one mutable view state. It also posts
 * logout-failure toast events. fetchDevices runs the request on IO and handles the reply on main.
 * On success it rewrites state in place and then pushes that same object to liveState.
 */
package app.devicemanagement

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.DeviceApi
import app.common2.BaseViewModel
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.device_management.UserDeviceResp
import dorvivio.phim.tv.shared.models.event.EventProperties
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers

public class DeviceManagementViewModel : BaseViewModel() {
    val api: DeviceApi = ApiClient2.create(DeviceApi::class.java)

    val state = DeviceManagementViewState()

    public fun fetchDevices() {
        api.getDeviceList().applyIoMainSchedulers().subscribeWithResult() { it ->
            if (it.status == Result.Status.SUCCESS) {
                val userDeviceResp = it.data
                // A failed status or null data leaves state unchanged and emits nothing.
                if (userDeviceResp != null) {
                    // Clearing first makes repeated fetches, such as the one after logout, replace
                    // the lists. After success, activeDevices holds exactly one entry: the flagged
                    // current device.
                    state.activeDevices.clear()
                    state.activeDevices.add(userDeviceResp.currentDevice.apply { isActiveDevice = true })
                    state.otherDevices.clear()
                    state.otherDevices.addAll(userDeviceResp.otherDevices)
                    state.uiState = LoadState.LOADED
                    (liveState() as MutableLiveData<Any?>).setValue(state)
                }
            }
        }
    }

    override fun currentState(): Any {
        return state
    }

    companion object {
        fun showLogoutFailureToast(jp: DeviceManagementViewModel) {
            val e = EventProperties()
            e.eventName = "ui/show_toast"
            e.params.put("msg", R.string.logout_failure)
            jp.toastEvent.setValue(e)
        }
    }
}
