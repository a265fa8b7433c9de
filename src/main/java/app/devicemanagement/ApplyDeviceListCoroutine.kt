/*
 * Renders a loaded device list in two timed stages. First it fills the current-device adapter and
 * shows the menu. Then it either shows the empty state or fills the other-devices list. After a
 * second pause, it sets app-bar dragging from how much of that list fits on screen. Every exit
 * cancels the calling scope.
 */
package app.devicemanagement

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.features.device_management.DeviceManagementFragment
import app.ui.hide
import app.ui.show

suspend fun CoroutineScope.applyDeviceListCoroutine(it: DeviceManagementViewState, joinpoint: DeviceManagementFragment) {
    var rv: RecyclerView?
    if (it.uiState != LoadState.LOADED) {
        cancel()
        return
    }
    joinpoint.currentDevicesAdapter.setItems(it.activeDevices)
    delay(400)
    (joinpoint.getViewById(R.id.clMenu) as ConstraintLayout?)?.let { it.show() }
    (if (it.otherDevices.isEmpty()) {
        // With no other devices there is nothing to scroll, so dragging is turned off here and the
        // return skips the later visibility check.
        joinpoint.setAppBarDraggable(false)
        (joinpoint.getViewById(R.id.group_empty) as Group?)?.let { it.show() }
        (joinpoint.getViewById(R.id.groupMenu) as Group?)?.let { it.hide() }
        (joinpoint.getViewById(R.id.rvOtherDevices) as RecyclerView?)?.let { it.hide() }
        cancel()
        return
    } else {
        (joinpoint.getViewById(R.id.groupMenu) as Group?)?.visibility = View.VISIBLE
        joinpoint.otherDevicesAdapter.setItems(it.otherDevices)
        joinpoint.updateLogoutColors()
        ((joinpoint.getViewById(R.id.group_empty) as Group?)?.let { it.hide() }) ?: Unit
        (joinpoint.getViewById(R.id.rvOtherDevices) as RecyclerView?)?.let { it.show() }
    }) ?: Unit
    delay(400)
    // The view is looked up again after the pause. Without a LinearLayoutManager, the dragging
    // setting is left as it was.
    rv = joinpoint.getViewById(R.id.rvOtherDevices) as RecyclerView?
    val lm = rv?.layoutManager as? LinearLayoutManager
    if (lm != null) {
        // When findLastCompletelyVisibleItemPosition() reaches the last index of otherDevices (4 for five devices), dragging is
        // disabled; otherwise it is enabled.
        if (lm.findLastCompletelyVisibleItemPosition() >= it.otherDevices.lastIndex) {
            joinpoint.setAppBarDraggable(false)
        } else {
            joinpoint.setAppBarDraggable(true)
        }
    }
    cancel()
}
