/*
 * Handles a popup result. When the positive action was chosen, it calls the fragment's
 * openAppSettings; any other action value is ignored.
 */
package app.talsaria

import android.os.Bundle
import app.ui.dialog.PopupDialogConfig
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment

class FragmentActionHandler(private val fragment: InfoSubmitFormFragment) : Function1<Bundle, Unit> {
    override fun invoke(result: Bundle) {
        val action = result.getInt(PopupDialogConfig.ACTION)
        when (action) {
            PopupDialogConfig.ACTION_POSITIVE -> fragment.openAppSettings()
        }
    }
}
