/*
 * Screen state holding the load status and both device lists, which are cleared and refilled in
 * place.
 */
package app.devicemanagement

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.device_management.Device
import dorvivio.phim.tv.shared.models.screenstate.ScreenState

data class DeviceManagementViewState(var uiState: LoadState = LoadState.INIT, val activeDevices : ArrayList<Device> = arrayListOf(), val otherDevices : ArrayList<Device> = arrayListOf()) : ScreenState
