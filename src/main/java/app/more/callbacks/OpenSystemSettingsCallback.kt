/*
 * Confirming the popup opens the device's system Settings screen through the fragment's activity
 * launcher. Both cancel variants and login are no-ops.
 */
package app.more.callbacks

import android.content.Intent
import android.provider.Settings
import app.popup.PopupDialog
import dorvivio.phim.tv.ui.more.SettingAppFragment

class OpenSystemSettingsCallback(private val fragment: SettingAppFragment) : PopupDialog.PopupListener {
    override fun onConfirm(any: Any) {
        fragment.startActivityLauncher.launch(Intent(Settings.ACTION_SETTINGS), null)
    }
    override fun onCancel(any: Any) = Unit
    override fun onCancel() = Unit
    override fun onLogin(any: Any) = Unit
}
