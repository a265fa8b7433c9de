/*
 * Waits for a positive initial delay, then launches list rendering as a child coroutine. The
 * cancel calls inside it end only that child job.
 */
package app.devicemanagement

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.features.device_management.DeviceManagementFragment

suspend fun CoroutineScope.subscribeUiCoroutine(initialDelay: Long, it: DeviceManagementViewState, joinpoint: DeviceManagementFragment) {
    if (initialDelay > 0) delay(initialDelay)
    launch { this.applyDeviceListCoroutine(it, joinpoint) }
}
