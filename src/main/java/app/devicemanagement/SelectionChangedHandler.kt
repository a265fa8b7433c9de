/*
 * Handles a single row toggle: it refreshes the logout controls and unchecks select-all when the
 * row was deselected. Checking select-all is left to the adapter's all-selected callback.
 */
package app.devicemanagement

import androidx.appcompat.widget.AppCompatCheckBox
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.device_management.DeviceManagementFragment
import dorvivio.phim.tv.shared.models.device_management.Device

class SelectionChangedHandler(
    private val fragment: DeviceManagementFragment
) : (Int, Device) -> Unit {
    override fun invoke(ind: Int, item: Device) {
        fragment.updateLogoutColors()
        if (!item.isSelected)  fragment.view
            ?.findViewById<AppCompatCheckBox>(R.id.ivSelectAll)
            ?.isChecked = false
    }
}
