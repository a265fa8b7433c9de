/*
 * Listener for the concurrent-screen dialog. The manage-devices choice navigates from the host
 * fragment to device management, and closing does nothing.
 */
package app.details.actions

import app.bytes.NavigationUtils
import app.concurrent.ConcurrentScreenDialogListener
import app.util.MiscUtils
import dorvivio.phim.tv.R

class DeviceManagementNavigation(private val host: LiveStreamPlayerFragment) : ConcurrentScreenDialogListener {
    override fun onManageDevices() {
        val navController = MiscUtils.findNavController(host)
        NavigationUtils.navigate(navController, R.id.action_to_deviceManagement)
    }

    override fun onClose() {
    }
}
