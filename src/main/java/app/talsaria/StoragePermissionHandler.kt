/*
 * Handles a popup result. When the positive action was chosen, it launches mimeGalleryLauncher
 * with the READ_EXTERNAL_STORAGE permission string; any other action value does nothing.
 */
package app.talsaria

import android.Manifest
import android.os.Bundle
import app.ui.dialog.PopupDialogConfig
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment

class StoragePermissionHandler(private val fragment: InfoSubmitFormFragment) :
    Function1<Bundle, Unit> {
    override fun invoke(result: Bundle) {
        val action = result.getInt(PopupDialogConfig.ACTION)
        when (action) {
            PopupDialogConfig.ACTION_POSITIVE -> fragment.mimeGalleryLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }
}
