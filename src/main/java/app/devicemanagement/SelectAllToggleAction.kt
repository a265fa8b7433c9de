/*
 * Handles a tap on select-all. It flips the ivSelectAll checkbox, copies its new state onto every
 * adapter item, redraws the whole list, and updates the logout controls on the main thread after a
 * 100 ms delay. It uses requireView, so it must run only while the fragment has a view, or it
 * throws.
 */
package app.devicemanagement

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.device_management.DeviceManagementFragment

class SelectAllToggleAction(
        private val fragment: DeviceManagementFragment
) : () -> Unit {
    override fun invoke() {
        fragment.requireView().findViewById<AppCompatCheckBox>(R.id.ivSelectAll).isChecked =
            !fragment.requireView().findViewById<AppCompatCheckBox>(R.id.ivSelectAll).isChecked

        val devices = fragment.otherDevicesAdapter
        // Each item reads the checkbox again after the flip, so all items get the same new value.
        for (it in devices.items) {
            it.isSelected =
                fragment.requireView()
                    .findViewById<AppCompatCheckBox>(R.id.ivSelectAll).isChecked
        }

        devices.notifyDataSetChanged()

        // Refresh the logout controls shortly after the list has been redrawn
        fragment.lifecycleScope.launch (Dispatchers.Main){
            delay(100)
            launch {
                fragment.updateLogoutColors()
                cancel()
            }

        }
    }
}
