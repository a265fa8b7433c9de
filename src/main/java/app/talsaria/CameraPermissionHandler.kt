/*
 * Handles a popup result. When the positive action was chosen, it requests the camera permission
 * through the fragment's permissionLauncher; any other action value does nothing.
 */
package app.talsaria

import android.Manifest
import android.os.Bundle
import app.ui.dialog.PopupDialogConfig
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment

class CameraPermissionHandler(private val fragment: InfoSubmitFormFragment) :
    Function1<Bundle, Unit> {
    override fun invoke(result: Bundle) {
        val action = result.getInt(PopupDialogConfig.ACTION)
        when (action) {
            PopupDialogConfig.ACTION_POSITIVE -> fragment.permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
}
