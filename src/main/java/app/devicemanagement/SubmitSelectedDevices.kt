/*
 * Sends a logout request for the devices chosen in the other-devices list. With nothing selected
 * it does nothing. When every row is selected it takes the all-devices branch; otherwise it sends
 * only the selected rows, each mapped through toDeviceRequest. In both cases the subscription is
 * handed to the view model's addDisposable, and each branch sends its results to a different
 * handler.
 */
package app.devicemanagement

import app.common.PlaybackRequestsKt.toDeviceRequest
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.features.device_management.DeviceManagementFragment
import dorvivio.phim.tv.shared.models.device_management.UserDeviceRequest

class SubmitSelectedDevices(
    private val fragment: DeviceManagementFragment
) : () -> Unit {
    override fun invoke() {
        val selected = fragment
            .otherDevicesAdapter
            .items

        // An empty list, or a list with no row selected, skips the request.
        if (selected.any { it.isSelected }) {
            val size = selected.filter {it.isSelected}.size

            when {
                // With every row selected, the request is built from viewModel.state.otherDevices, not
                // the adapter items, and results go to LogoutResultHandler.
                size == selected.size -> {
                    val request = UserDeviceRequest(fragment.viewModel.state.otherDevices
                        .map(::toDeviceRequest)
                    )

                    fragment.viewModel.addDisposable(
                        fragment
                            .viewModel
                            .api
                            .logoutDevices(request)
                            .applyIoMainSchedulers()
                            .subscribeWithResult(LogoutResultHandler(fragment.viewModel))
                    )
                }
                // Reached only when some but not all rows are selected, because any() has already
                // ensured at least one. For example, with 2 of 5 rows selected the request carries
                // those 2 devices.
                size > 0 -> {
                    val devices = selected.filter {it.isSelected}
                    val request = UserDeviceRequest(devices.map(::toDeviceRequest))

                    fragment.viewModel.addDisposable(
                        fragment.viewModel
                            .api
                            .logoutDevices(request)
                            .applyIoMainSchedulers()
                            .subscribeWithResult(LogoutResultHandlerCopy(fragment.viewModel))
                    )
                }
            }
        }
    }
}
