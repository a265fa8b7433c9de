/*
 * Receives the adapter's all-or-none signal. It refreshes the logout controls, then checks or
 * unchecks the select-all checkbox to match, but only if the fragment still has a view.
 */
package app.devicemanagement

import androidx.appcompat.widget.AppCompatCheckBox
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.device_management.DeviceManagementFragment

class SelectAllChangedHandler(
    private val fragment: DeviceManagementFragment
) : (Boolean) -> Unit {
    override fun invoke(toggled: Boolean) {
        fragment.updateLogoutColors()

        fragment.view
            ?.findViewById<AppCompatCheckBox>(R.id.ivSelectAll)
            ?.isChecked = toggled
    }
}
